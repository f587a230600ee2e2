package app.register;

import android.content.DialogInterface;

/**
 * Closes the activity when the dialog button is clicked.
 */
public final class CloseActivityOnOkClick implements DialogInterface.OnClickListener {
	public final RegistrationForm host;

	public CloseActivityOnOkClick(RegistrationForm host) {
		this.host = host;
	}

	/**
	 * The button index is ignored. Any click finishes the hosting activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//画面を閉じます。
		host.activity.finish();
	}
}
