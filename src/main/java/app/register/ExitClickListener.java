/*
 * Dialog button listener that finishes the activity held by the given ActivityHolder, whichever
 * button was pressed.
 */
package app.register;

import android.content.DialogInterface;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final ActivityHolder host;

    public ExitClickListener(ActivityHolder host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityHolder host = this.host;
        host.activity.finish();
    }
}
