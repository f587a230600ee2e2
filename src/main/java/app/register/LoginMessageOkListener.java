/*
 * OK handler for the server message dialog; its body is empty.
 */
package app.register;

import android.content.DialogInterface;

public final class LoginMessageOkListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
