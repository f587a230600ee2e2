package com.beltanor.app2;

import android.util.Log;

final class BillingSetupListener implements d1.a_2 {
    BillingSetupListener() {
    }

    @Override
    public void a(com.android.billingclient.api.c result) {
        Log.d("billing", "M onBillingSetupFinished:code:" + Integer.toString(result.a));
        if(result.a == 0){
            Log.d("billing", "M onBillingSetupFinished:OK");
        }
    }

    @Override
    public void b() {
    }
}
