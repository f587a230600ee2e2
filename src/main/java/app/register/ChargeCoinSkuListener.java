/*
 * Turns a coin-charge SKU query result into either a purchase flow on CranePanel's billing client
 * or an alert. When billingResult.a is 0 and the list has entries, only the first SKU is wrapped
 * in a one-item list and handed, with the panel's activity, to the client's r call. Anything else,
 * an empty list included, posts a dialog through panel.handler.
 */
package app.register;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.SkuDetails;
import com.beltanor.app2.CranePanel;
import com.beltanor.app2.R;

import java.util.ArrayList;

/**
 * CranePanel's twin of BillingQueryListener: starts a purchase flow for the first returned SKU, or
 * posts the billing-unavailable message.
 */
public final class ChargeCoinSkuListener implements billing.SkuDetailsResponseListener {
	public final CranePanel panel;

	public ChargeCoinSkuListener(CranePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onSkuDetailsResponse(@NonNull com.android.billingclient.api.c billingResult, ArrayList skuDetailsList) {
		Log.i("cmlogs", "chargeCoin querySku receipt response. code:" + billingResult.a + ", size:" + skuDetailsList.size());
		if (billingResult.a == 0 && skuDetailsList.size() > 0) {
			com.android.billingclient.api.b_2.a_2 builder = new com.android.billingclient.api.b_2.a_2();
			ArrayList<SkuDetails> skuList = new ArrayList<>();
			// Entries after index 0 are dropped, and the raw list's element is cast to SkuDetails.
			skuList.add((SkuDetails) skuDetailsList.get(0));
			builder.a = skuList;
			panel.billingClient.r(panel.activity, builder.a());
		} else {
			panel.handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
					builder.setMessage(panel.getString(R.string.am_billngserviceunavailable) + ":" + 1);
					builder.setPositiveButton("OK", new BillingUnavailableOkListener());
					builder.show();
				}
			});
		}
	}
}
