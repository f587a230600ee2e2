/*
 * Check-button handler for the duplicate-user dialog; its body is empty.
 */
package app.register;

import android.content.DialogInterface;

public final class DuplicateUserCheckListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
