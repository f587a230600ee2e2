package app.register;

import androidx.appcompat.app.b_2;

import com.beltanor.app2.R;

/**
 * Uses regerr_nomatch. The progress dialog is left as it is, and btn_check takes no action.
 */
public final class NoMatchRunnable implements Runnable {
	public final RegistrationStep owner;

	public NoMatchRunnable(RegistrationStep owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		b_2.a_2 builder = new b_2.a_2(this.owner.controller.activity);
		String message = this.owner.controller.activity.getString(R.string.regerr_nomatch);
		builder.a.f = message;
		builder.e(this.owner.controller.activity.getString(R.string.btn_check),
				new NoMatchOkListener());
		builder.f();
	}
}
