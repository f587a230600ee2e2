package app.register;

import com.beltanor.app2.R;

/**
 * Posted for a status other than SUCCESS or DUPLICATEUSER: dismisses the
 * progress dialog and shows page p_reg4a.
 */
public final class DismissAndOpenRegStep4Task implements Runnable {
	public final RegisterResultCallback host;

	public DismissAndOpenRegStep4Task(RegisterResultCallback host) {
		this.host = host;
	}

	@Override
	public void run() {
		// Dismissing first keeps the progress dialog from staying on top of page p_reg4a.
		host.page.activity.progressDialog.dismiss();
		new OverridesLoader(0, host.page.activity).showPage(R.id.p_reg4a);
	}
}
