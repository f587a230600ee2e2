package app.register;

import com.beltanor.app2.R;

/**
 * Loads the start page URL with the UUID and SSID into the WebView.
 */
public final class LoadStartUrlTask implements Runnable {
	public final RegisterResponseCallback host;

	public LoadStartUrlTask(RegisterResponseCallback host) {
		this.host = host;
	}

	@Override
	public void run() {
		// The query carries only m=ap, uuid and ssid. The load replaces any page already shown.
		String title = "?m=ap&uuid=" + host.form.activity.uuidProvider.getOrCreateUuid() + "&ssid=" + host.form.activity.ssid;
		host.form.activity.webView.loadUrl(host.form.activity.getString(R.string.url_start) + title);
	}
}
