package app.register;

import android.content.DialogInterface;

/**
 * OK handler for the agreement error. It has an empty body and takes no action.
 * Dismisses the agree error dialog without any other effect.
 */
public final class AgreeErrorOkListener implements DialogInterface.OnClickListener {
	/**
	 * Empty. After OK the current page stays shown.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		//何もしません。
	}
}
