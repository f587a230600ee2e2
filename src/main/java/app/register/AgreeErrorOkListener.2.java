package app.register;

import android.content.DialogInterface;

/**
 * Dismisses the agree error dialog without any other effect.
 */
public final class AgreeErrorOkListener implements DialogInterface.OnClickListener {
	/**
	 * Empty. After OK the current page stays shown.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//何もしません。
	}
}
