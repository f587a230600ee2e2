package app.register;

import android.content.DialogInterface;

import androidx.appcompat.app.b_2;

import com.beltanor.app2.R;

/**
 * Runs when a registration step gets no server response. It dismisses the progress dialog, and the
 * OK listener finishes the activity.
 */
public final class ConnectNoResponseRunnable implements Runnable {
	public final RegistrationStep parent;

	public ConnectNoResponseRunnable(RegistrationStep parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		this.parent.controller.activity.progressDialog.dismiss();
		b_2.a_2 builder = new b_2.a_2(this.parent.controller.activity);
		String message = this.parent.controller.activity.getString(R.string.am_servernoresponse);
		builder.a.f = message;
		builder.e(this.parent.controller.activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				parent.controller.activity.finish();
			}
		});
		builder.f();
	}
}
