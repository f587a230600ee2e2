/*
 * Empty OK handler for the alert shown when the selected country id is zero or negative.
 */
package app.register;

import android.content.DialogInterface;

public final class InvalidCountryListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
