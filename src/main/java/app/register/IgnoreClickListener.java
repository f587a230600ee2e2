/*
 * Dialog button handler whose body is empty; a click only dismisses the dialog.
 */
package app.register;

import android.content.DialogInterface;

public final class IgnoreClickListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
