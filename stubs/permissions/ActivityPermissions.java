// Stand-in for androidx.core's ActivityCompat: runtime permission request and rationale check.
package permissions;

import android.app.Activity;

public final class ActivityPermissions {
    public static final int PERMISSION_READ_EXTERNAL_STORAGE = 1;

    private ActivityPermissions() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static final class Api23 {
        private Api23() {
        }

        public static boolean shouldShowRationale(Activity activity, String permission) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }
}
