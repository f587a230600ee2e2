/*
 * Runs when called with a result and a purchase list. If the result's a field is 0, it logs the
 * purchase count. For a non-empty list it then calls MainActivity.processPurchases and afterwards
 * loadSkuDetails on the same activity. Any other result is dropped without a log.
 */
package app.register;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.beltanor.app2.MainActivity;

import java.util.List;

public final class ConsumeRestPurchaseListener implements d1.d_2 {
	public final MainActivity activity;

	public ConsumeRestPurchaseListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(@NonNull com.android.billingclient.api.c billingResult, @NonNull List<Purchase> purchaseList) {
		if (billingResult.a == 0) {
			Log.i("cmlogs", "consumeRestItem qpRes count:" + purchaseList.size());
			if (purchaseList.size() > 0) {
				MainActivity.processPurchases(this.activity, purchaseList);
				this.activity.loadSkuDetails();
			}
		}
	}
}
