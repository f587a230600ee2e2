/*
 * Runnable built around a LoginStatusCallback. When run, it dismisses the progress dialog of the
 * activity reached through callback.host and shows a no-response message. Its OK button finishes
 * that activity, ending the screen.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

public final class NoResponseAlertTask implements Runnable
  {
  public final LoginStatusCallback callback;

  public NoResponseAlertTask(LoginStatusCallback callback)
    {
    this.callback=callback;
    }

  @Override
  public void run()
    {
    callback.host.activity.progressDialog.dismiss();
    androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(callback.host.activity);
    builder.setMessage(callback.host.activity.getString(  R.string.am_servernoresponse));
    builder.setPositiveButton(  callback.host.activity.getString(  R.string.btn_ok),new DialogInterface.OnClickListener()
      {
      @Override
      public void onClick(DialogInterface dialog,int which)
        {
        callback.host.activity.finish();
        }
      });
    builder.show();
    }
  }
