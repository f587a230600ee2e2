package app.register;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.beltanor.app2.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the entered mail address and the device language to the pass request endpoint.
 */
public final class SendMailAuthClickListener implements View.OnClickListener
  {
  public final RegistrationForm form;

  public SendMailAuthClickListener(RegistrationForm form)
    {
    this.form=form;
    }

  @Override
  public void onClick(View v)
    {
    Log.i("regist","SendMailRequest");
    EditText editText=(EditText)form.activity.findViewById(R.id.reg_authmail);
    String mailAddress=editText.getText().toString();
    form.activity.progressDialog.setMessage(form.activity.getText(R.string.ul_undersave));
    form.activity.progressDialog.show();

    // Requires exactly one "@" with text on both sides: "a@b" passes, "a@@b" and "@b" fail.
    if (!mailAddress.matches("^[^@]+@[^@]+$"))
      {
      androidx.appcompat.app.b_2.a_2 builder=new androidx.appcompat.app.b_2.a_2(form.activity);
      builder.a.f=form.activity.getString(R.string.regerr_badmailaddress);
      builder.e(form.activity.getString(R.string.btn_ok),new BadMailDismissListener());
      builder.f();
      // The progress dialog was shown before the check, so it is dismissed here.
      form.activity.progressDialog.dismiss();
      }
    else
      {
      Locale locale=Locale.getDefault();
      JSONObject obj=new JSONObject();
      try
        {
        // Language code of the default locale, e.g. "en".
        obj.put("language",locale.getLanguage());
        obj.put("mailadd",mailAddress);
        }
      catch (JSONException e)
        {
        androidx.appcompat.app.b_2.a_2 builder=new androidx.appcompat.app.b_2.a_2(form.activity);
        builder.a.f=form.activity.getString(R.string.am_applicationerror);
        builder.e(form.activity.getString(R.string.btn_ok),new FinishActivityListener(form));
        builder.f();
        }

      c6.u http=HttpClientProvider.getHttpClient();
      c6.t_2 mediaType=c6.t_2.b();
      c6.w.a_2 b=new c6.w.a_2();
      b.f(form.activity.getString(R.string.url_passrequest));
      c6.y_2 body=c6.y_2.c(mediaType,obj.toString());
      b.d(body);
      // The reply is handled by LoginStatusCallback.
      http.a(b.a()).e(new LoginStatusCallback(form));
      }

    // Runs on both branches, after either the request is queued or the alert is shown.
    OverridesLoader loader=new OverridesLoader(0,form.activity);
    loader.showPage(R.id.p_reg4b);
    }
  }
