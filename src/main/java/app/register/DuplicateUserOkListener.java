/*
 * Empty button handler for the duplicate-user alert; pressing it only closes the dialog.
 */
package app.register;

import android.content.DialogInterface;

public final class DuplicateUserOkListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
