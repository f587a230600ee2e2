// Stand-in for androidx.core's BuildCompat: the SDK level check for POST_NOTIFICATIONS.
package platform;

import android.os.Build;

public final class BuildVersions {
    private BuildVersions() {
    }

    /** True from API 33 (Android 13), where POST_NOTIFICATIONS exists. */
    public static boolean supportsPostNotifications() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
