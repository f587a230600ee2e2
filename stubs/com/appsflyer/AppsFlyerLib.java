// Stand-in for the AppsFlyer SDK's AppsFlyerLib: no analytics service; it keeps an install id
// in the default shared preferences and only logs events.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStandIn";
    private static final String UID_KEY = "appsflyer_uid";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The id of this install, made on first use and kept in the default preferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        @SuppressWarnings("deprecation")
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = prefs.getString(UID_KEY, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + new SecureRandom().nextLong();
            prefs.edit().putString(UID_KEY, uid).apply();
        }
        return uid;
    }

    public void setCustomerIdAndLogSession(String customerId, Context context) {
        AppsFlyerProperties.getInstance().set("AppUserId", customerId);
        Log.i(TAG, "session, customer id " + customerId);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i(TAG, "event " + eventName + " " + values);
    }
}
