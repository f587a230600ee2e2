/*
 * WebView client that passes the fixed user name and password to HTTP basic-auth challenges only
 * when the challenging host equals the host parsed from the app_host resource, cancels challenges
 * from any other host, and cancels every load that reports an SSL error.
 */
package com.beltanor.app2;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class KiyakuWebViewClient extends WebViewClient {
    KiyakuWebViewClient() {
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (!host.equals(Uri.parse("https://" + view.getContext().getString(R.string.app_host)).getHost())) {
            handler.cancel();
            return;
        }
        handler.proceed("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
