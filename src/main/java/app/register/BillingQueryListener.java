/*
 * Handles the reply to a SKU details query. When the result's a field is 0 and at least one
 * SkuDetails came back, it wraps the first one in a flow-parameters object and passes that, with
 * the activity's self, to billingClient.r. Otherwise it posts the billing-unavailable dialog to
 * the activity's handler.
 */
package app.register;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetails;
import com.beltanor.app2.MainActivity;

import java.util.ArrayList;

public final class BillingQueryListener implements billing.SkuDetailsResponseListener {
	public final MainActivity activity;

	public BillingQueryListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSkuDetailsResponse(@NonNull com.android.billingclient.api.c billingResult, ArrayList skuDetailsList) {
		Log.i("cmlogs", "startBilling querySku receipt response. code:" + billingResult.a + ", size:" + skuDetailsList.size());
		if (billingResult.a == 0 && skuDetailsList.size() > 0) {
			com.android.billingclient.api.b_2.a_2 builder = new com.android.billingclient.api.b_2.a_2();
			// Only the first entry is used, and any later ones are ignored.
			SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(0);
			ArrayList<SkuDetails> skuList = new ArrayList<>();
			skuList.add(skuDetails);
			builder.a = skuList;
			com.android.billingclient.api.b_2 flowParams = builder.a();
			activity.billingClient.r(this.activity.self, flowParams);
		} else {
			this.activity.handler.post(new BillingUnavailableRunnable(this));
		}
	}
}
