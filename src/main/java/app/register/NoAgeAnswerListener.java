package app.register;

import android.content.DialogInterface;

/**
 * No click action; the age question is left for the user.
 */
public final class NoAgeAnswerListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
