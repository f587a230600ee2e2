/*
 * Dialog click handler with an empty body; pressing just closes the dialog.
 */
package app.register;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
