package app.register;

import android.content.DialogInterface;

/**
 * OK handler for the agreement error. It has an empty body and takes no action.
 */
public final class AgreeErrorOkListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
