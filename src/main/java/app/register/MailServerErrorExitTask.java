/*
 * Runnable that MailRegisterCallback posts for any status other than SUCCESS or DUPLICATEUSER. It
 * shows the server-error message.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

public final class MailServerErrorExitTask implements Runnable
  {
  public final MailRegisterCallback mailCallback;
  
  public MailServerErrorExitTask(MailRegisterCallback callback)
    {
    mailCallback=callback;
    }

  @Override
  public void run()
    {
    androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(mailCallback.form.activity);
    builder.setMessage(mailCallback.form.activity.getString(  R.string.am_servererr));
    // The OK button ends the flow by finishing the activity instead of returning to the form.
    builder.setPositiveButton(mailCallback.form.activity.getString(  R.string.btn_ok),new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog,int which)
        {
        mailCallback.form.activity.finish();
        }
    });
    builder.show();
    }
  }
