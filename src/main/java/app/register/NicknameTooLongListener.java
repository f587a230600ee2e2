package app.register;

import android.content.DialogInterface;

/**
 * No click action; the user can then shorten the nickname.
 */
public final class NicknameTooLongListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
