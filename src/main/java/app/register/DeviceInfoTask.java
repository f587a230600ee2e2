/*
 * Collects the advertising ID, the Android ID and an app version string, then gets the Firebase
 * messaging token task and attaches a LoginCheckTask carrying those three values. The token comes
 * from the messaging instance ID when that is set; otherwise a FetchTokenRunnable runs on the
 * messaging executor. Either way, the listener fires when that task completes.
 */
package app.register;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.messaging.FetchTokenRunnable;
import com.google.firebase.messaging.FirebaseMessaging;

public final class DeviceInfoTask implements Runnable {
    public final ActivityHolder host;

    public DeviceInfoTask(ActivityHolder host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ActivityHolder host = this.host;

        String adId = "";
        boolean isLAT = false;
        try {
            // Any exception from the lookup leaves adId empty and isLAT false.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(host.activity);
            adId = adInfo.getId();
            isLAT = adInfo.isLimitAdTrackingEnabled();
        } catch (Exception e) {
        }
        // An ID under limit ad tracking is replaced by an empty string.
        if (isLAT) {
            adId = "";
        }

        String androidId = Settings.Secure.getString(host.activity.getContentResolver(), "android_id");

        Context activity = host.activity;

        String apkVersionInfo;
        PackageManager pMgr = activity.getPackageManager();

        try {
            PackageInfo info = pMgr.getPackageInfo(activity.getPackageName(), 0);

            int i = info.versionCode;
            String versionId = Integer.toString(i);
            String versionName = info.versionName;

            // The string is the version code, a colon, then the version name: versionCode 12 with
            // versionName 1.2 gives 12:1.2.
            apkVersionInfo = versionId + ':' + versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package shows an error dialog whose OK button finishes the activity. run
            // still continues, with an empty version string.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

            // Build the alert dialog
            dialogBuilder.setMessage(activity.getString(R.string.am_applicationerror));
            String var = activity.getString(R.string.btn_ok);
            dialogBuilder.setPositiveButton(var, new ExitClickListener(host));
            dialogBuilder.show();

            apkVersionInfo = "";
        }

        FirebaseMessaging mess;
        synchronized (FirebaseMessaging.class) {
            mess = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        }
        FirebaseInstanceIdInternal instanceId = mess.instanceId;
        Task<String> task;
        // When mess.instanceId is set, its task is used. Otherwise a FetchTokenRunnable is queued on
        // mess.executor, and the task of completionSource is used instead.
        if (instanceId != null) {
            task = instanceId.getTokenTask();
        } else {
            TaskCompletionSource<String> completionSource = new TaskCompletionSource<>();
            FetchTokenRunnable fetchToken = new FetchTokenRunnable(mess, 3, completionSource);
            mess.executor.execute(fetchToken);
            task = completionSource.getTask();
        }
        // The listener is called whether the token task succeeds or fails.
        task.addOnCompleteListener(new LoginCheckTask(host, androidId, adId, apkVersionInfo));
    }
}
