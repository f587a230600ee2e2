/*
 * Click handler that reads the mail and password fields and shows a saving progress dialog. It
 * then posts both values as one JSON object to the url_passauth address, using the shared client
 * from HttpClientProvider. No format check is made on the address here. The reply goes to a
 * RegisterResponseHandler built on the same form.
 */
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
    form.activity.progressDialog.setMessage(form.activity.getText(R.string.ul_undersave));
    form.activity.progressDialog.show();

    JSONObject obj=new JSONObject();
    try
      {
      obj.put("mailadd",mailAddress);
      obj.put("pass",passString);
      }
    catch (JSONException e)
      {
      androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(form.activity);
      builder.setMessage(form.activity.getString(R.string.am_applicationerror));
      builder.setPositiveButton(form.activity.getString(R.string.btn_ok),new RegistrationCloseListener(form));
      builder.show();
      }

    okhttp3.OkHttpClient http=HttpClientProvider.getHttpClient();
    // The body is sent as UTF-8 JSON text such as {"mailadd":"a@b","pass":"x"}, built from the
    // object above.
    okhttp3.MediaType mediaType=okhttp3.MediaType.parse("application/json; charset=utf-8");
    okhttp3.Request.Builder b=new okhttp3.Request.Builder();
    b.url(form.activity.getString(R.string.url_passauth));
    okhttp3.RequestBody body=okhttp3.RequestBody.create(mediaType, obj.toString());
    b.post(body);
    // enqueue returns at once and runs the call on OkHttp's dispatcher threads, so the reply
    // handler must hand any view work back to the UI thread.
    http.newCall(b.build()).enqueue(new RegisterResponseHandler(form));
    }
  }
