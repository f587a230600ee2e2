/*
 * Empty OK handler for the alert raised when normalizeBirthday rejects the entered birthday.
 */
package app.register;

import android.content.DialogInterface;

public final class InvalidBirthdayListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
