// Stand-in for Play Billing's SkuDetailsResponseListener (the list is a raw ArrayList of
// SkuDetails, as the callers take it).
package billing;

import java.util.ArrayList;

@FunctionalInterface
public interface SkuDetailsResponseListener {
    @SuppressWarnings("rawtypes")
    void onSkuDetailsResponse(com.android.billingclient.api.c billingResult, ArrayList skuDetailsList);
}
