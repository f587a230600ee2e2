/*
 * Dialog button handler that closes the registration form's activity by calling finish on it
 * whenever it is pressed.
 */
package app.register;

import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener
  {
  public final RegistrationForm form;

  public FinishOnClickListener(RegistrationForm form)
    {
    this.form=form;
    }

  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    form.activity.finish();
    }
  }
