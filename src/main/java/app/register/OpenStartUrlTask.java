/*
 * Builds the start-page query from the locale language, appsFlyerUid, UUID and ssid, then loads
 * url_start plus that query into the WebView. For language "ja" the query begins
 * "?m=ap&l=ja&afid=".
 */
package app.register;

import com.beltanor.app2.MainActivity;
import com.beltanor.app2.R;

/**
 * Loads the start page URL into the WebView if it has not loaded a page yet.
 */
public final class OpenStartUrlTask implements Runnable {
	public final LoginCheckCallback wrapper;

	public OpenStartUrlTask(LoginCheckCallback wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		LoginCheckCallback w = this.wrapper;
		MainActivity mainActivity = w.task.context.activity;
		String lang = mainActivity.locale.getLanguage();
		String get = "?m=ap&l=" + lang + "&afid=" + w.task.context.activity.appsFlyerUid + "&uuid=" + w.task.context.activity.uuidProvider.getOrCreateUuid() + "&ssid=" + mainActivity.ssid;
		if (w.task.context.activity.webView != null) {
			// Loads only when the WebView has no history and no URL, so a page already shown is
			// never replaced.
			if (!(w.task.context.activity.webView.canGoBack()) && w.task.context.activity.webView.getUrl() == null) {
				w.task.context.activity.webView.loadUrl(w.task.context.activity.getString(R.string.url_start) + get);
			}
		}
	}
}
