package app.register;

import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltanor.app2.R;

public final class AuthWebViewClient extends WebViewClient
  {
  public final RegistrationForm form;

  public AuthWebViewClient(RegistrationForm form)
    {
    this.form=form;
    }

  @Override
  public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
    // Answers an HTTP auth challenge from the app host with the same fixed pair, whatever the realm,
    // and cancels any other host.
    if(!host.equals(Uri.parse("https://"+form.activity.getString(R.string.app_host)).getHost()))
      {
      handler.cancel();
      return;
      }
    handler.proceed("YOUR_BASIC_AUTH_USER", "YOUR_BASIC_AUTH_PASSWORD");
    }

  @Override
  public void onPageFinished(WebView webView, String url)
    {
    form.activity.progressDialog.dismiss();
    // Clears the message so the next show sets its own.
    form.activity.progressDialog.setMessage(null);
    }

  /** Blocks navigation away from the loaded page. */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
    return true;
    }
  }
