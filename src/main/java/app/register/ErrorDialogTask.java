/*
 * Runs on the form's handler when the country-list reply carries a non-SUCCESS status. It hides
 * the progress dialog, shows an application-error dialog and switches the page to p_reg4a.
 */
package app.register;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class ErrorDialogTask implements Runnable {
    public final CountryListCallback callback;

    public ErrorDialogTask(CountryListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        CountryListCallback cb = callback;
        cb.host.activity.progressDialog.hide();
        RegistrationForm host = cb.host;

        AlertDialog.Builder builder =
                new AlertDialog.Builder(host.activity);

        String title = host.activity.getString(R.string.am_applicationerror);
        builder.setMessage(title);

        String label = host.activity.getString(R.string.btn_check);
        builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                CountryListCallback cb = callback;
                RegistrationForm host = cb.host;

                // OverridesLoader is used here only for showPage, so kind 0 is never read.
                OverridesLoader loader = new OverridesLoader(0, host.activity);
                loader.showPage(R.id.p_reg4a);
            }
        });

        builder.show();

        RegistrationForm host2 = cb.host;
        // The page switches right after show, without waiting for the button, so pressing the
        // button repeats the same switch.
        OverridesLoader loader = new OverridesLoader(0, host2.activity);
        loader.showPage(R.id.p_reg4a);
    }
}
