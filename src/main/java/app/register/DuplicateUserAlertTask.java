/*
 * Runnable that RegisterResponseCallback posts when the server answers DUPLICATEUSER. It first
 * takes down the progress dialog, then shows the duplicate-user message. Its check button has an
 * empty handler, so the user stays on the current page.
 */
package app.register;

import com.beltanor.app2.R;

public final class DuplicateUserAlertTask implements Runnable
  {
  public final RegisterResponseCallback responseHandler;

  public DuplicateUserAlertTask(RegisterResponseCallback callback)
    {
    responseHandler=callback;
    }

  @Override
  public void run()
    {
    responseHandler.form.activity.progressDialog.dismiss();
    androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(responseHandler.form.activity);
    builder.setMessage(responseHandler.form.activity.getString(  R.string.regerr_duplicateuser));
    builder.setPositiveButton(responseHandler.form.activity.getString(  R.string.btn_check),new DuplicateUserOkListener());
    builder.show();
    }
  }
