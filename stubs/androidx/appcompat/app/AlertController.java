// Stand-in for appcompat's AlertController (appcompat is not served): only the params holder
// that callers fill in through AlertDialog.Builder.a.
package androidx.appcompat.app;

import android.content.DialogInterface;

public class AlertController {

    /** The dialog params: message, positive button, negative button and cancelable. */
    public static class b_2 {
        /** Message. */
        public CharSequence f;
        /** Positive button text. */
        public CharSequence g;
        /** Positive button listener. */
        public DialogInterface.OnClickListener h;
        /** Negative button text. */
        public CharSequence i;
        /** Negative button listener. */
        public DialogInterface.OnClickListener j;
        /** Cancelable. */
        public boolean k = true;
    }
}
