/*
 * Dialog button listener that ends the form's activity by calling finish, regardless of which
 * button was pressed.
 */
package app.register;

import android.content.DialogInterface;

public final class RegistrationExitListener implements DialogInterface.OnClickListener {
    public final RegistrationForm host;

    public RegistrationExitListener(RegistrationForm host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        host.activity.finish();
    }
}
