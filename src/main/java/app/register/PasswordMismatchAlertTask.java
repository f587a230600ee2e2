/*
 * Runnable that RegisterResponseCallback posts for any status other than SUCCESS or DUPLICATEUSER,
 * showing the no-match message.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

public final class PasswordMismatchAlertTask implements Runnable
  {
  public final RegisterResponseCallback responseHandler;

  public PasswordMismatchAlertTask(RegisterResponseCallback callback)
    {
    responseHandler=callback;
    }

  @Override
  public void run()
    {
    androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(responseHandler.form.activity);
    builder.setMessage(responseHandler.form.activity.getString(  R.string.regerr_nomatch));
    builder.setPositiveButton(  responseHandler.form.activity.getString(  R.string.btn_check),new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog,int which)
        {
        // The progress dialog stays up behind this alert and is taken down only when the check
        // button is pressed.
        responseHandler.form.activity.progressDialog.dismiss();
        }
    });
    builder.show();
    }
  }
