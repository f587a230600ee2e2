// Stand-in for Play Billing's PurchasesUpdatedListener.
package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

@FunctionalInterface
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(com.android.billingclient.api.c billingResult, List<Purchase> purchases);
}
