package app.register;

import android.content.DialogInterface;

/**
 * Finishes the activity when the dialog button is clicked.
 */
public final class CloseActivityOnDismiss implements DialogInterface.OnClickListener {
	public final RegistrationForm host;

	public CloseActivityOnDismiss(RegistrationForm host) {
		this.host = host;
	}

	/**
	 * The button index is ignored. Any click finishes the hosting activity, not only the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		host.activity.finish();
	}
}
