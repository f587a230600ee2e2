package app.register;

/**
 * Posted to clear the progress dialog without building any message.
 */
public final class DismissProgressRunnable implements Runnable {
	public final RegistrationStep host;

	public DismissProgressRunnable(RegistrationStep host) {
		this.host = host;
	}

	@Override
	public final void run() {
		this.host.controller.activity.progressDialog.dismiss();
	}
}
