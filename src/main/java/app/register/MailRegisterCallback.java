/*
 * Reads the reply to a mail registration request on OkHttp's callback thread, logs the raw body
 * under the registprof tag, and posts the next UI step to the form's handler. The body must be
 * JSON with a status string, compared ignoring case. SUCCESS sets userType to "1", logs an
 * AppsFlyer completion event and loads the start URL. DUPLICATEUSER shows the duplicate alert. Any
 * other status shows the error alert that finishes the activity.
 */
package app.register;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class MailRegisterCallback implements okhttp3.Callback
  {
  public final RegistrationForm form;

  public MailRegisterCallback(RegistrationForm form)
    {
    this.form=form;
    }

  @Override
  public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException
    {
    form.handler.post(new EmptyTask());
    String responseText=response.body().string();
    Log.i("registprof",responseText);
    String status=null;
    try
      {
      JSONObject json=new JSONObject(responseText);
      status=json.getString("status");
      }
    catch (JSONException e)
      {
      // When the JSON is malformed or has no status key, status stays null, so this alert is the
      // only response-specific task posted.
      form.handler.post(new ServerErrorAlertTaskC(this));
      }
    if (status==null)
      return;
    Runnable action;
    if (status.equalsIgnoreCase("SUCCESS"))
      {
      form.activity.userType="1";
      HashMap<String,Object> map=new HashMap<String,Object>();
      map.put("af_registration_method","regist");
      AppsFlyerLib.getInstance().logEvent(form.activity,"af_complete_registration",map);
      action=new LoadStartUrlTaskB(this);
      }
    else if (status.equalsIgnoreCase("DUPLICATEUSER"))
      action=new MailDuplicateUserAlertTask(this);
    else
      action=new MailServerErrorExitTask(this);
    form.handler.post(action);
    }

  @Override
  public void onFailure(okhttp3.Call call, IOException e)
    {
    // Called when the network fails or the call is cancelled; no body exists, so only the
    // no-response alert is posted.
    form.handler.post(new ServerNoResponseAlertTask(this));
    }
  }
