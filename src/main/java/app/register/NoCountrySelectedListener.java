package app.register;

import android.content.DialogInterface;

/**
 * No click action; a country can still be picked.
 */
public final class NoCountrySelectedListener implements DialogInterface.OnClickListener
  {
  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    }
  }
