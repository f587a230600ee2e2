// Stand-in for the advertising id client (AdvertisingIdClient): no ad service, so it reports the
// zero id with limit-ad-tracking on.
package v1;

import android.content.Context;

import java.io.IOException;

public final class a_2 {
    private a_2() {
    }

    public static a_3 a(Context context) throws IOException {
        return new a_3("00000000-0000-0000-0000-000000000000", true);
    }

    /** The advertising id info. */
    public static final class a_3 {
        /** Advertising id. */
        public final String a;
        /** Limit-ad-tracking. */
        public final boolean b;

        public a_3(String id, boolean limitAdTracking) {
            this.a = id;
            this.b = limitAdTracking;
        }
    }
}
