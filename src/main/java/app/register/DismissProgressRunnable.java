/*
 * Dismisses the progress dialog of the owning handler's activity and does nothing else.
 */
package app.register;

public final class DismissProgressRunnable implements Runnable {
	public final RegisterResponseHandler host;

	public DismissProgressRunnable(RegisterResponseHandler host) {
		this.host = host;
	}

	@Override
	public final void run() {
		this.host.page.activity.progressDialog.dismiss();
	}
}
