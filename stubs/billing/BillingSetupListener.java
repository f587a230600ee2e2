// Stand-in for Play Billing's BillingClientStateListener.
package billing;

public interface BillingSetupListener {
    void onSetupFinished(com.android.billingclient.api.c billingResult);

    void onServiceDisconnected();
}
