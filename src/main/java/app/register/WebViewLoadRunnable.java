/*
 * Dismisses the progress dialog, shows the p_webview page, then loads the start URL into the
 * activity's web view.
 */
package app.register;

import com.beltanor.app2.R;

public final class WebViewLoadRunnable implements Runnable {
	public final RegisterResultCallback owner;

	public WebViewLoadRunnable(RegisterResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.page.activity.progressDialog.dismiss();
		new OverridesLoader(0, this.owner.page.activity).showPage(R.id.p_webview);
		// For example, uuid abc and ssid 12 give url_start followed by ?m=ap&uuid=abc&ssid=12.
		String params = "?m=ap&uuid="
				+ this.owner.page.activity.uuidProvider.getOrCreateUuid()
				+ "&ssid=" + this.owner.page.activity.ssid;
		this.owner.page.activity.webView.loadUrl(this.owner.page.activity.getString(R.string.url_start) + params);
	}
}
