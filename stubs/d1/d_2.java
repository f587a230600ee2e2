// Stand-in for Play Billing's PurchasesResponseListener.
package d1;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface d_2 {
    void a(com.android.billingclient.api.c billingResult, List<Purchase> purchases);
}
