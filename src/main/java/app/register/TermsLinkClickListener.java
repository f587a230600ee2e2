/*
 * Opens the terms page from a link. It shows page p_reg2, clears the terms WebView cache, loads
 * url_kiyaku with ?m=ap and raises the loading dialog. It hides reg_ok and shows reg_close, the
 * reverse of NextStepClickListener, which loads the same page during registration.
 */
package app.register;

import android.view.View;

import com.beltanor.app2.R;

import java.util.Locale;

public final class TermsLinkClickListener implements View.OnClickListener
  {
  public final RegistrationForm form;

  public TermsLinkClickListener(RegistrationForm form)
    {
    this.form=form;
    }

  @Override
  public void onClick(View v)
    {
    Locale.getDefault();
    String arg="?m=ap";
    String url=form.activity.getString(R.string.url_kiyaku)+arg;
    OverridesLoader loader=new OverridesLoader(0,form.activity);
    loader.showPage(R.id.p_reg2);
    form.activity.kiyakuWebView.clearCache(true);
    form.activity.kiyakuWebView.loadUrl(url);
    form.activity.progressDialog.setMessage(form.activity.getString(R.string.ul_underloading));
    form.activity.progressDialog.show();
    form.activity.findViewById(R.id.reg_ok).setVisibility(View.GONE);
    form.activity.findViewById(R.id.reg_close).setVisibility(View.VISIBLE);
    }
  }
