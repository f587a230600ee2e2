/*
 * Dialog button listener with an empty body, so the OK button on the billing-error dialog only
 * closes the dialog.
 */
package com.beltanor.app2;

import android.content.DialogInterface;

public final class BillingErrorOkListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
