/*
 * Runs when the next-step button is pressed. If validation fails, validateInput has already shown
 * its own non-cancelable alert, so the click just returns without touching the page.
 */
package app.register;

import android.view.View;

import com.beltanor.app2.R;

/**
 * Validates the registration form via RegistrationForm.validateInput() and,
 * on success, shows and loads the terms page.
 */
public final class NextStepClickListener implements View.OnClickListener
  {
  public final RegistrationForm form;

  public NextStepClickListener(RegistrationForm form)
    {
    this.form=form;
    }

  @Override
  public void onClick(View v)
    {
    if (!form.validateInput())
      return;
    OverridesLoader loader=new OverridesLoader(0,form.activity);
    loader.showPage(R.id.p_reg2);

    String arg="?m=ap";
    String url=form.activity.getString(R.string.url_kiyaku)+arg;
    // Clearing the WebView cache, disk files included, makes each visit fetch the terms page
    // fresh.
    form.activity.kiyakuWebView.clearCache(true);
    form.activity.kiyakuWebView.loadUrl(url);
    form.activity.progressDialog.setMessage(form.activity.getString(R.string.ul_underloading));
    form.activity.progressDialog.show();
    // Showing reg_ok and hiding reg_close sets up the registration path; TermsLinkClickListener
    // loads the same page with these two buttons the other way round.
    form.activity.findViewById(R.id.reg_ok).setVisibility(View.VISIBLE);
    form.activity.findViewById(R.id.reg_close).setVisibility(View.GONE);
    }
  }
