package app.register;

import com.beltanor.app2.R;

/**
 * Loads the start page URL with the UUID and SSID into the WebView.
 */
public final class LoadStartUrlTaskB implements Runnable {
	public final MailRegisterCallback host;

	public LoadStartUrlTaskB(MailRegisterCallback host) {
		this.host = host;
	}

	@Override
	public void run() {
		// Same URL as LoadStartUrlTask: url_start plus "?m=ap&uuid=", the UUID, "&ssid=" and the
		// SSID, loaded even over a shown page.
		String title = "?m=ap&uuid=" + host.form.activity.uuidProvider.getOrCreateUuid() + "&ssid=" + host.form.activity.ssid;
		host.form.activity.webView.loadUrl(host.form.activity.getString(R.string.url_start) + title);
	}
}
