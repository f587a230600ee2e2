// Stand-in for androidx.browser's CustomTabsIntent (Chrome custom tabs): a VIEW intent carrying
// the session extra that makes Chrome open the page as a custom tab.
package browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public final class CustomTabsIntent {
    static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public static final class Builder {
        public Builder() {
        }

        public CustomTabsIntent build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The extra must be present even without a session, so it is put as a null binder.
            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_SESSION, (IBinder) null);
            intent.putExtras(extras);
            return new CustomTabsIntent(intent);
        }
    }
}
