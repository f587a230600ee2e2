package app.register;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
public final class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {
	/**
	 * Leaves all state unchanged. Use it where a button needs a listener but no action.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//何もしません。
	}
}
