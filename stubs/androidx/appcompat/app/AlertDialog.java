// Stand-in for appcompat's AlertDialog (appcompat is not served): a Builder that collects params
// and hands them on to the platform android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static class Builder {
        public final AlertController.b_2 a = new AlertController.b_2();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Sets the message from a string resource. */
        public Builder b(int messageId) {
            a.f = context.getText(messageId);
            return this;
        }

        /** Sets the negative button, labelled android.R.string.no. */
        @SuppressWarnings("deprecation")
        public Builder c(DialogInterface.OnClickListener listener) {
            a.i = context.getText(android.R.string.no);
            a.j = listener;
            return this;
        }

        /** Sets the positive button with its text from a string resource. */
        public Builder d(int textId, DialogInterface.OnClickListener listener) {
            a.g = context.getText(textId);
            a.h = listener;
            return this;
        }

        /** Sets the positive button. */
        public Builder e(CharSequence text, DialogInterface.OnClickListener listener) {
            a.g = text;
            a.h = listener;
            return this;
        }

        /** Builds the platform dialog from the params, shows it and returns it. */
        public android.app.AlertDialog f() {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setMessage(a.f);
            if (a.g != null) {
                builder.setPositiveButton(a.g, a.h);
            }
            if (a.i != null) {
                builder.setNegativeButton(a.i, a.j);
            }
            builder.setCancelable(a.k);
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
            return dialog;
        }
    }
}
