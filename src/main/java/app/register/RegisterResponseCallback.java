/*
 * Reads the reply to a registration request on OkHttp's callback thread and posts the matching UI
 * step to the form's handler. The status is compared ignoring case, so "success" also counts.
 * SUCCESS sets userType to "1", logs an AppsFlyer af_complete_registration event and posts
 * LoadStartUrlTask. DUPLICATEUSER posts the duplicate-user alert, and any other status posts the
 * password-mismatch alert.
 */
package app.register;

import com.appsflyer.AppsFlyerLib;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterResponseCallback implements okhttp3.Callback
  {
  public final RegistrationForm form;

  public RegisterResponseCallback(RegistrationForm form)
    {
    this.form=form;
    }

  @Override
  public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException
    {
    form.handler.post(new EmptyRunnable());
    String responseText=response.body().string();
    String status=null;
    try
      {
      JSONObject json=new JSONObject(responseText);
      status=json.getString("status");
      }
    catch (JSONException e)
      {
      // Bad JSON or a missing status key leaves status null, so this error alert is the only
      // response-specific task posted.
      form.handler.post(new ServerErrorAlertTask(this));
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
      action=new LoadStartUrlTask(this);
      }
    else if (status.equalsIgnoreCase("DUPLICATEUSER"))
      action=new DuplicateUserAlertTask(this);
    else
      action=new PasswordMismatchAlertTask(this);
    form.handler.post(action);
    }

  @Override
  public void onFailure(okhttp3.Call call, IOException e)
    {
    // A transport failure has no body to read, so only a no-response dialog is posted.
    form.handler.post(new ServerNoResponseDialogRunnable(this));
    }
  }
