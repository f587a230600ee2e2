package app.register;

import android.content.DialogInterface;

/**
 * Finishes the activity when the dialog button is clicked.
 */
public final class CloseActivityOnCancel implements DialogInterface.OnClickListener {
	public final RegistrationForm host;

	public CloseActivityOnCancel(RegistrationForm host) {
		this.host = host;
	}

	/**
	 * Whichever button calls this, the whole activity is finished, not just the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		host.activity.finish();
	}
}
