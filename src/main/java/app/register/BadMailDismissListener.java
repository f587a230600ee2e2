/*
 * Empty button handler for the bad-address alert, so pressing it only closes that alert.
 */
package app.register;

import android.content.DialogInterface;

public final class BadMailDismissListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
