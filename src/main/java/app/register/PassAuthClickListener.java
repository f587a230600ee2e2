package app.register;

import android.view.View;
import android.widget.EditText;

import com.beltanor.app2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the entered mail address and password to the pass auth endpoint.
 */
public final class PassAuthClickListener implements View.OnClickListener
  {
  public final RegistrationForm form;

  public PassAuthClickListener(RegistrationForm form)
    {
    this.form=form;
    }

  @Override
  public void onClick(View v)
    {
    EditText editText=(EditText)form.activity.findViewById(R.id.reg_authmail);
    String mailAddress=editText.getText().toString();
    EditText passEditText=(EditText)form.activity.findViewById(R.id.reg_authpass);
    String passString=passEditText.getText().toString();
    // Shown before the request; nothing in this method dismisses it.
    form.activity.progressDialog.setMessage(form.activity.getText(R.string.ul_undersave));
    form.activity.progressDialog.show();

    // Mail and password are sent as typed, with no local checks.
    JSONObject obj=new JSONObject();
    try
      {
      obj.put("mailadd",mailAddress);
      obj.put("pass",passString);
      }
    catch (JSONException e)
      {
      androidx.appcompat.app.b_2.a_2 builder=new androidx.appcompat.app.b_2.a_2(form.activity);
      builder.a.f=form.activity.getString(R.string.am_applicationerror);
      builder.e(form.activity.getString(R.string.btn_ok),new RegistrationCloseListener(form));
      builder.f();
      }

    c6.u http=HttpClientProvider.getHttpClient();
    c6.t_2 mediaType=c6.t_2.b();
    c6.w.a_2 b=new c6.w.a_2();
    b.f(form.activity.getString(R.string.url_passauth));
    c6.y_2 body=c6.y_2.c(mediaType,obj.toString());
    b.d(body);
    // The reply goes to RegisterResponseHandler, not RegisterResponseCallback.
    http.a(b.a()).e(new RegisterResponseHandler(form));
    }
  }
