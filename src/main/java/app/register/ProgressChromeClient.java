/*
 * WebChromeClient whose progress callback only defers to the base class and adds no behaviour.
 */
package app.register;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient
  {
  @Override
  public void onProgressChanged(WebView view,int progress)
    {
    super.onProgressChanged(view,progress);
    }
  }
