/*
 * Shows a billing-service-unavailable dialog on the activity, with an OK button whose handler does
 * nothing.
 */
package app.register;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class BillingUnavailableRunnable implements Runnable {
	public final BillingQueryListener owner;

	public BillingUnavailableRunnable(BillingQueryListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity.self);
		// The resource text is followed by the fixed suffix ":1".
		String msg = this.owner.activity.getString(R.string.am_billngserviceunavailable) + ":" + 1;
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new BillingUnavailableOkListener());
		builder.show();
	}
}
