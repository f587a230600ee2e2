// Stand-in for androidx.core's ContextCompat: the permission check and the activity start.
package content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

public final class ContextHelper {
    public static final Object LOCK = new Object();

    private ContextHelper() {
    }

    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static final class Starter {
        private Starter() {
        }

        public static void startActivity(Context context, Intent intent, Bundle options) {
            context.startActivity(intent, options);
        }
    }
}
