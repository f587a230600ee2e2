/*
 * Check-button handler for the no-match dialog; it does nothing.
 */
package app.register;

import android.content.DialogInterface;

public final class NoMatchOkListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
