/*
 * Runnable that MailRegisterCallback posts on a DUPLICATEUSER status. It closes the progress
 * dialog, then shows the duplicate-user message. The button's handler does nothing, so the user
 * stays on the current page.
 */
package app.register;

import com.beltanor.app2.R;

public final class MailDuplicateUserAlertTask implements Runnable
  {
  public final MailRegisterCallback mailCallback;
  
  public MailDuplicateUserAlertTask(MailRegisterCallback callback)
    {
    mailCallback=callback;
    }

  @Override
  public void run()
    {
    mailCallback.form.activity.progressDialog.dismiss();
    androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(mailCallback.form.activity);
    builder.setMessage(mailCallback.form.activity.getString(  R.string.regerr_duplicateuser));
    builder.setPositiveButton(mailCallback.form.activity.getString(  R.string.btn_check),new MailDuplicateOkListener());
    builder.show();
    }
  }
