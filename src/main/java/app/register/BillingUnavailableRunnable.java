package app.register;

import androidx.appcompat.app.b_2;

import com.beltanor.app2.R;

public final class BillingUnavailableRunnable implements Runnable {
	public final BillingQueryListener owner;

	public BillingUnavailableRunnable(BillingQueryListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		b_2.a_2 builder = new b_2.a_2(this.owner.activity.billingActivity);
		// The message gets a fixed suffix, for example "<text>:1". The OK label is a literal, not
		// a resource.
		String msg = this.owner.activity.getString(R.string.am_billngserviceunavailable) + ":" + 1;
		builder.a.f = msg;
		builder.e("OK", new BillingUnavailableOkListener());
		builder.f();
	}
}
