/*
 * Shows the regerr_nomatch dialog after a non-SUCCESS login status. The progress dialog stays as
 * it is when the message appears and is dismissed only when the user presses the dialog's button.
 */
package app.register;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class NoMatchDialogTask implements Runnable {
    public final LoginStatusCallback callback;

    public NoMatchDialogTask(LoginStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        LoginStatusCallback cb = callback;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(cb.host.activity);

        RegistrationForm host = cb.host;

        String title = host.activity.getString(R.string.regerr_nomatch);
        builder.setMessage(title);
        String label = host.activity.getString(R.string.btn_check);
        builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                LoginStatusCallback cb = callback;
                RegistrationForm host = cb.host;
                // Closing the alert any way other than this button leaves the progress dialog
                // open.
                host.activity.progressDialog.dismiss();
            }
        });
        builder.show();
    }
}
