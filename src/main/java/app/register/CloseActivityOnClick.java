package app.register;

import android.content.DialogInterface;

/**
 * Finishes the activity when the dialog button is clicked.
 */
public final class CloseActivityOnClick implements DialogInterface.OnClickListener {
	public final RegistrationForm host;

	public CloseActivityOnClick(RegistrationForm host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Finishes the whole activity, not just the dialog. The button index is ignored.
		host.activity.finish();
	}
}
