/*
 * Click handler for the mail step. It checks the typed address, then posts it with the device
 * language as JSON to url_passrequest on the shared OkHttp client, and a LoginStatusCallback on
 * the form gets the reply. The progress dialog goes up before the check, so the bad-address branch
 * takes it down again.
 */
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

    // String.matches must cover the whole text: exactly one @ with at least one character on each
    // side. a@b passes, while @b, a@ and a@b@c fail.
    if (!mailAddress.matches("^[^@]+@[^@]+$"))
      {
      androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(form.activity);
      builder.setMessage(form.activity.getString(R.string.regerr_badmailaddress));
      builder.setPositiveButton(form.activity.getString(R.string.btn_ok),new BadMailDismissListener());
      builder.show();
      form.activity.progressDialog.dismiss();
      }
    else
      {
      Locale locale=Locale.getDefault();
      JSONObject obj=new JSONObject();
      try
        {
        // getLanguage gives the default locale's language code, such as en.
        obj.put("language",locale.getLanguage());
        obj.put("mailadd",mailAddress);
        }
      catch (JSONException e)
        {
        androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(form.activity);
        builder.setMessage(form.activity.getString(R.string.am_applicationerror));
        builder.setPositiveButton(form.activity.getString(R.string.btn_ok),new FinishActivityListener(form));
        builder.show();
        }

      okhttp3.OkHttpClient http=HttpClientProvider.getHttpClient();
      okhttp3.MediaType mediaType=okhttp3.MediaType.parse("application/json; charset=utf-8");
      okhttp3.Request.Builder b=new okhttp3.Request.Builder();
      b.url(form.activity.getString(R.string.url_passrequest));
      okhttp3.RequestBody body=okhttp3.RequestBody.create(mediaType, obj.toString());
      b.post(body);
      // enqueue returns at once; the reply arrives later on an OkHttp thread.
      http.newCall(b.build()).enqueue(new LoginStatusCallback(form));
      }

    // The switch to page p_reg4b runs after either branch, including after the bad-address alert.
    OverridesLoader loader=new OverridesLoader(0,form.activity);
    loader.showPage(R.id.p_reg4b);
    }
  }
