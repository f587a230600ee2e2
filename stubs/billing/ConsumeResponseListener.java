// Stand-in for Play Billing's ConsumeResponseListener.
package billing;

@FunctionalInterface
public interface ConsumeResponseListener {
    void onConsumeResponse(com.android.billingclient.api.c billingResult, String purchaseToken);
}
