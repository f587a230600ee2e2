package app.register;

/**
 * Posted when the pass request reply is SUCCESS: the password mail is on its way, so the progress
 * dialog is dismissed and page p_reg4b stays for the password.
 */
public final class LoginSuccessTask implements Runnable {
	public final LoginStatusCallback callback;

	public LoginSuccessTask(LoginStatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.host.activity.progressDialog.dismiss();
	}
}
