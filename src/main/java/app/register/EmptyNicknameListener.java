/*
 * Empty OK handler for the blank-nickname alert in validateInput; the alert just closes.
 */
package app.register;

import android.content.DialogInterface;

public final class EmptyNicknameListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
