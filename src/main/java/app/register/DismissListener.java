/*
 * Dialog button handler with an empty body; clicking only closes the dialog.
 */
package app.register;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
