/*
 * Empty button handler for the mail-flow duplicate-user alert; the alert just closes.
 */
package app.register;

import android.content.DialogInterface;

public final class MailDuplicateOkListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
