/*
 * OK handler for the billing-unavailable dialog; its body is empty.
 */
package app.register;

import android.content.DialogInterface;

public final class BillingUnavailableOkListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
