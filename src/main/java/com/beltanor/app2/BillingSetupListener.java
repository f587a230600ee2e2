/*
 * Billing setup callback that logs the a value of every setup result and logs a second OK line
 * when a is 0, while service disconnection is ignored.
 */
package com.beltanor.app2;

import android.util.Log;

final class BillingSetupListener implements billing.BillingSetupListener {
    BillingSetupListener() {
    }

    @Override
    public void onSetupFinished(com.android.billingclient.api.c result) {
        Log.d("billing", "M onBillingSetupFinished:code:" + Integer.toString(result.a));
        if(result.a == 0){
            Log.d("billing", "M onBillingSetupFinished:OK");
        }
    }

    @Override
    public void onServiceDisconnected() {
    }
}
