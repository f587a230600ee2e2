/*
 * Hosts the main WebView, the splash video and the registration screens, and runs an in-app
 * purchase pipeline kept in the SQLite table consumelog. For each link, shouldOverrideUrlLoading
 * decides whether it stays in the WebView with parameters appended or goes to Chrome, the system
 * or CranePanel. A purchase row moves by rstate: processPurchases inserts it at 0, loadSkuDetails
 * fills price details and sets 1, consumePendingPurchases sets 2, and sendBuyResults posts state-2
 * rows and deletes each row the server echoes back, retrying with a doubling delay. onStart
 * rebuilds the billing client around purchaseListener, which onCreate sets.
 */
package com.beltanor.app2;

import android.Manifest;
import android.app.Activity;
import android.accounts.Account;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;

import app.register.ActivityHolder;
import app.register.AgeRadioListener;
import app.register.AgreeCheckClickListener;
import app.register.AgreeCheckClickListener2;
import app.register.AuthWebViewClient;
import app.register.BillingQueryListener;
import app.register.BillingUnavailableOkListener;
import app.register.ConsentClickListener;
import app.register.ConsumeLogDbHelper;
import app.register.ConsumeRestPurchaseListener;
import app.register.CountryListCallback;
import app.register.CountrySelectionListener;
import app.register.DeviceInfoTask;
import app.register.DialogNoOpClickListener;
import app.register.EmptyDialogClickListener;
import app.register.FinishOnClickListener;
import app.register.FromMailClickListener;
import app.register.HideKeyboardOnFocusLoss;
import app.register.HttpClientProvider;
import app.register.NgClickListener;
import app.register.NextStepClickListener;
import app.register.NoOpClickListener;
import app.register.NoOpDialogClickListener;
import app.register.NoOpDialogClickListener2;
import app.register.OpenStep1ClickListener;
import app.register.OverridesLoader;
import app.register.PassAuthClickListener;
import app.register.PrevClickListener;
import app.register.ProgressChromeClient;
import app.register.RecognitionAcceptListener;
import app.register.RegisterClickListener;
import app.register.RegistrationForm;
import app.register.SendMailAuthClickListener;
import app.register.StoragePermissionRequestListener;
import app.register.TermsLinkClickListener;
import app.register.UuidProvider;

import billing.ConsumeParams;
import billing.PurchasesUpdatedListener;

import androidx.browser.customtabs.CustomTabsIntent;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Created during construction on the main thread, so runnables posted here, such as the report
     * retries from sendBuyResults, run on the UI thread.
     */
    public final Handler handler = new Handler();
    /**
     * Default locale captured when the activity is constructed; its language is appended as the l
     * parameter to app-host URLs.
     */
    public final Locale locale = Locale.getDefault();
    /**
     * Results with this code are only logged in onActivityResult; the image picker uses code 1
     * instead.
     */
    public final int requestCode = 9001;
    /**
     * Starts empty; it is sent to CranePanel as the ssid extra and appended to the URL rebuilt on
     * back navigation from the PayPal start page.
     */
    public String ssid = "";
    /**
     * Compared case-insensitively with "0" in onResume and showExitDialog; the initial empty value
     * counts as not "0".
     */
    public String userType = "";
    public WebView kiyakuWebView = null;
    /**
     * showExitDialog compares this with p_reg1 to decide between going back to that page and
     * asking to exit.
     */
    public Integer currentPageId = R.id.p_splash;
    public WebView webView = null;
    public ProgressDialog progressDialog = null;
    /**
     * Supplies the uuid that is appended to app-host URLs and sent as serial in purchase reports.
     */
    public final UuidProvider uuidProvider = new UuidProvider(this);
    /**
     * Read once in onCreate and appended as afid whenever shouldOverrideUrlLoading rewrites an
     * app-host URL.
     */
    public String appsFlyerUid;
    /**
     * Replaced by a new instance in every onStart, and p() is called on it in every onStop.
     */
    public com.android.billingclient.api.a_2 billingClient;
    /**
     * Receives purchase updates; onCreate assigns it, and onStart throws if it is still null.
     */
    public PurchasesUpdatedListener purchaseListener;
    public String[] productIds;
    public String[] productTypes;
    /**
     * Lets anonymous inner classes, where this means the inner object, reach the activity.
     */
    public final MainActivity self = this;
    /**
     * Held while a file-chooser request from the page is open; it is answered with URIs or null
     * and then cleared when the pick, the permission prompt or the rationale dialog ends.
     */
    public ValueCallback<Uri[]> filePathCallback = null;
    /**
     * Delay in milliseconds before the next purchase-report retry; 0 means no retry chain is
     * running, the first retry waits 3000, and each retry doubles the value.
     */
    public Integer retryDelay = 0;
    /**
     * Set when the WebView finishes a page; together with splashFinished it decides when the web
     * page replaces the splash, and whichever of the two events comes second makes the switch.
     */
    public Boolean pageFinished = false;
    public Boolean splashFinished = false;
    /**
     * Static and volatile so that a URL stored from another thread or activity is seen here;
     * onResume opens it in Chrome and clears it.
     */
    public static volatile String pendingUrl;
    /**
     * Set from page JavaScript through JsBridge.setToken and appended as rc to the amzstart URL
     * before that URL opens in Chrome.
     */
    public String randomCookie = "";
    public String[] countryIds;
    public String[] countryCodes;

    /**
     * Opens the URL in a Custom Tab pinned to the Chrome package. NEW_TASK lets a non-activity
     * context start it, and NO_HISTORY drops the tab from the back stack once the user leaves it.
     * If Chrome is absent, the explicit package matches nothing and startActivity throws
     * ActivityNotFoundException.
     */
    public static void openInChrome(Context context, String partUrl) {
        Intent intents;
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        intents = customTabsIntent.intent;
        intents.setPackage("com.android.chrome");
        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_HISTORY);
        intents.setData(Uri.parse(partUrl));
        ContextCompat.startActivity(context, intents, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Notification channels exist only on API 26 and later; creating a channel again with the
        // same id on a later onCreate keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
        // One spinner is shared by purchase handling, page loading and the splash tap; touching
        // outside it does not close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);

        // Called with a result and the purchase list. When a is 0 and the list is non-null, the
        // purchases are written to consumelog and the rest of the pipeline is started; any other
        // combination only informs the user with a toast or dialog.
        purchaseListener =
                (billingResult, purchases) -> {
                    int respcode;

                    // The spinner is closed first, on every outcome.
                    progressDialog.cancel();
                    respcode = billingResult.a;
                    if(respcode == 0 && purchases != null){
                        // The new rows are inserted before the purge and the row count below, so
                        // they count toward starting loadSkuDetails.
                        processPurchases(MainActivity.this, purchases);

                        Date orignowdate = new Date();
                        Calendar cal_jst= Calendar.getInstance(TimeZone.getTimeZone(("Asia/Tokyo")), Locale.JAPAN);
                        Log.i("cmlogs", "consumeRestItem started. date:" + Long.toString(orignowdate.getTime()));
                        // ConsumeRestPurchaseListener is handed to s() only when q() returns true;
                        // otherwise this step is skipped for this update.
                        if(billingClient.q()){
                            Log.i("cmlogs", "consumeRestItem BillingClient is ready.");
                            ConsumeRestPurchaseListener rl = new ConsumeRestPurchaseListener(MainActivity.this);
                            billingClient.s(rl);
                        }

                        SQLiteDatabase db = new ConsumeLogDbHelper(MainActivity.this).getWritableDatabase();
                        // drop log entries older than 3 days
                        long basemills = orignowdate.getTime() - 259200000L;
                        // 259200000 ms is 3 × 24 × 3600 × 1000, so a row stamped with xtmills T is
                        // removed once the current time passes T plus that span.
                        db.delete("consumelog", "xtmills < ?", new String[]{Long.toString(basemills)});

                        // All surviving rows, oldest _id first. Any row at all, whatever its
                        // rstate, triggers loadSkuDetails, which then picks up only the rows at
                        // rstate 0.
                        Cursor db_c = db.query("consumelog", null, null, null, null, null, "_id");
                        if(db_c.getCount() > 0){
                            loadSkuDetails();
                        }

                        String dumpstr = "dumpstart\n";
                        int idi, itdi, itpurchi, ctxi, pmici, cyi, orii, pdti, sigi, rsi, psi, xti;
                        // Builds one dump line per surviving row with its ids, price, currency and
                        // both states, and logs the dump under cmlogs.
                        while(db_c.moveToNext()){
                            idi = db_c.getColumnIndex("_id");
                            itdi = db_c.getColumnIndex("itemdetail");
                            itpurchi = db_c.getColumnIndex("itempurchase");
                            ctxi = db_c.getColumnIndex("rescode");
                            pmici = db_c.getColumnIndex("pricemicro");
                            cyi = db_c.getColumnIndex("currency");
                            orii = db_c.getColumnIndex("orderid");
                            pdti = db_c.getColumnIndex("productid");
                            sigi = db_c.getColumnIndex("signature");
                            rsi = db_c.getColumnIndex("rstate");
                            psi = db_c.getColumnIndex("pstate");
                            xti = db_c.getColumnIndex("xtmills");

                            dumpstr = dumpstr + "_id:" + db_c.getLong(idi)
                                    + ", detail:" + db_c.getString(itdi)
                                    + ", rescode:" + db_c.getString(ctxi)
                                    + ", price:" + db_c.getLong(pmici)
                                    + ", currency:" + db_c.getString(cyi)
                                    + ", orderid:" + db_c.getString(orii)
                                    + ", productid:" + db_c.getString(pdti)
                                    + ", rs:" + db_c.getInt(rsi)
                                    + ", ps:" + db_c.getInt(psi)
                                    + ", xtmills:" + db_c.getLong(xti)
                                    + "\n";
                        }
                        Log.i("cmlogs", dumpstr);

                        db_c.close();

                        db.close();
                    }else{
                        // Failure path, reached when a is not 0, or when a is 0 but the list is
                        // null.
                        Context context = MainActivity.this.self;
                        // 1: user cancelled, 3: billing unavailable
                        if(respcode == 1 || (respcode == 0 && purchases == null)){
                            // a of 1, or a of 0 without purchases, is reported with a short
                            // cancellation toast instead of a dialog.
                            Toast toast = Toast.makeText(context, context.getText(R.string.am_billingcancelled), Toast.LENGTH_SHORT);
                            toast.show();
                        }else{
                            // a of 3 gets its own message; every other value gets the generic
                            // error dialog, whose text ends with the number, so an a of 5 shows
                            // the error text followed by 5.
                            if(respcode == 3){
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                                builder.setMessage(context.getString(R.string.am_billngserviceunavailable));
                                builder.setPositiveButton("OK", new BillingServiceDialogOk());
                                builder.show();
                            }else{
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                                builder.setMessage(context.getString(R.string.am_billingerror) + Integer.toString(respcode));
                                builder.setPositiveButton("OK", new BillingErrorDialogOk());
                                builder.show();
                            }
                        }
                    }
                };

        // Remote debugging of WebView content is enabled only when the application info carries
        // the debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView = findViewById(R.id.WebViewId);
        WebSettings set = webView.getSettings();
        set.setBuiltInZoomControls(false);
        // JavaScript must be on for pages to reach the jsiX bridge registered below.
        set.setJavaScriptEnabled(true);
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);
        set.setDomStorageEnabled(true);
        // Pages may start media playback without a user tap.
        set.setMediaPlaybackRequiresUserGesture(false);

        // HTTPS pages in this WebView may never load HTTP sub-resources.
        set.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setInitialScale(1);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setNetworkAvailable(true);

        webView.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                        // File inputs go to openFileChooser, whose boolean tells the WebView
                        // whether the callback will be answered.
                        return MainActivity.this.openFileChooser(filePathCallback);
                    }
                    @Override
                    public void onProgressChanged(WebView webView, int newProgress) {
                        super.onProgressChanged(webView, newProgress);
                    }

                    // The request is neither granted nor denied here.
                    @Override
                    public void onPermissionRequest(PermissionRequest permissionRequest) {
                    }
                });
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // breload records whether this method loads the URL itself. It starts
                        // true, so a listed foreign host that stays in the WebView is also loaded
                        // through loadUrl.
                        boolean breload = true, suburl = false;

                        // mailto links go to a mail app through ACTION_SENDTO and never load in
                        // the WebView.
                        if(url.startsWith("mailto:")){
                            final Intent mintent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                            startActivity(mintent);
                            return true;
                        }

                        LinearLayout btnLayout = findViewById(R.id.outer_buttons);

                        // App-host URLs are handled in order. News pages go to Chrome before any
                        // parameters are added; the others get m, l, afid and uuid and are then
                        // checked against the play, PDF, PayPal and Amazon patterns.
                        if(isAppHostUrl(url)){
                            if(url.matches("https://" + getString(R.string.app_host) + "/news/.*")){
                                if(url.matches(".*\\?.*")){
                                    url += "&target=blank";
                                }else{
                                    url += "?target=blank";
                                }
                                Log.i("urlrepl", "news URL:" + url);
                                openInChrome(self, url);
                                return true;
                            }
                            // A plain substring match on m=ap marks a URL as already rewritten.
                            // When it is missing, m, l and afid are appended together, so a path
                            // with no query becomes path?m=ap&l=en&afid=<id>, and &uuid=<uuid>
                            // follows below.
                            if(!url.matches(".*m=ap.*")){
                                breload = true;
                                if(url.matches(".*\\?.*")){
                                    url +=  "&m=ap&l=" + locale.getLanguage() + "&afid=" + appsFlyerUid;
                                }else{
                                    url +=  "?m=ap&l=" + locale.getLanguage() + "&afid=" + appsFlyerUid;
                                }
                            }else{
                                // With m=ap present, breload becomes false, but a missing uuid
                                // below sets it back to true, so the URL is loaded here after all.
                                breload = false;
                            }
                            Log.i("urlrepl", url);
                            if(!url.matches(".*uuid=.*")){
                                breload = true;
                                if(url.matches(".*\\?.*")){
                                    url += "&uuid=" + uuidProvider.getOrCreateUuid();
                                }else{
                                    url += "?uuid=" + uuidProvider.getOrCreateUuid();
                                }
                            }
                            // Play URLs open CranePanel instead of loading: url_play2 sets camver
                            // to 1, url_play sets it to 0, and crid is read from the rewritten
                            // URL's query. Both resource strings act as regex prefixes.
                            if(url.matches(getString(R.string.url_play) + ".*")
                                    || url.matches(getString(R.string.url_play2) + ".*")){
                                Log.i("urlrepl", "Play URL found.");
                                final Uri uri = Uri.parse(url);
                                Intent intent = new Intent();
                                if(url.matches(getString(R.string.url_play2) + ".*")){
                                    intent.putExtra("camver", 1);
                                }else{
                                    intent.putExtra("camver", 0);
                                }
                                intent.putExtra("ssid", ssid);
                                intent.putExtra("crid", uri.getQueryParameter("crid"));
                                intent.putExtra("usertype", userType);
                                intent.setClass(getBaseContext(), CranePanel.class);
                                startActivity(intent);
                                return true;
                            }
                            // PDF links with an all-lowercase or all-uppercase extension, with or
                            // without a query, go to the system viewer; a mixed-case extension
                            // such as .Pdf does not match.
                            if(url.matches(".*\\.pdf(\\?.*)?") || url.matches(".*\\.PDF(\\?.*)?")){
                                Log.i("urlrepl", "PDF URL");
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            }
                            // The PayPal fraudnet page leaves the WebView for Chrome, and so does
                            // the Amazon start page below, after rc is appended to it.
                            if(url.matches("https://" + getString(R.string.app_host) + "/paypal/fraudnet_.*")){
                                Log.i("urlrepl", "Found Paypal start URL:" + url);
                                openInChrome(self, url);
                                return true;
                            }
                            if(url.matches("https://" + getString(R.string.app_host) + "/amazon/amzstart.php.*")){
                                Log.i("stoken", "my rndcookie: [hidden]");
                                url += "&rc=" + randomCookie;
                                openInChrome(self, url);
                                return true;
                            }
                        }else{
                            Log.i("urlrepl", "Not Sitehost URL");
                            // For foreign hosts the default is the external browser. Only URLs
                            // that match one of the listed patterns stay in the WebView, and these
                            // are then loaded through loadUrl because breload is still true.
                            boolean suppress = false;

                            if (
                                    url.matches("https://.*\\.sps-system\\.com/.*")
                                        || url.matches("https://.*\\.mydocomo\\.com/.*")

                                        || url.matches("https://.*\\.docomo\\.ne\\.jp/.*")
                                        || url.matches("https://.*\\.auone\\.jp/.*")
                                        || url.matches("https://.*\\.au\\.com/.*")
                                        || url.matches("https://.*\\.wow-s\\.jp/.*")
                                        || url.matches("https://.*\\.softbank\\.jp/.*")
                                        || url.matches("https://.*\\.webmoney\\.ne\\.jp/.*")
                                        || url.matches("https://.*\\.paypal\\.com/.*")
                            ){
                                suppress = true;
                            }

                            if(!suppress){
                                // hosts not listed above open in the external browser
                                Log.i("urlrepl", "Found Outer URL:'" + url + "'");
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            }
                        }

                        Log.i("urlrepl", "confirm url:" + url);

                        // Reached by app-host URLs that no special case took and by listed foreign
                        // hosts. Loading here and returning true replaces the navigation with the
                        // rewritten URL; returning the default result lets the WebView load the
                        // URL unchanged.
                        if (breload) {
                            view.loadUrl(url);
                            suburl = true;
                        }else{
                            suburl = super.shouldOverrideUrlLoading(view, url);
                        }

                        return suburl;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The page is marked ready and the spinner closed. The switch to the web
                        // page happens here only if the splash already ended; otherwise the
                        // video's completion listener makes it.
                        pageFinished = true;
                        progressDialog.dismiss();
                        if(splashFinished){
                            new OverridesLoader(0, self).showPage(R.id.p_webview);
                        }
                    }

                    @Override
                    public void onReceivedHttpAuthRequest(
                            WebView view, HttpAuthHandler handler, String host, String realm) {
                        // BASIC認証が必要な場合と認証失敗時に呼ばれる。
                        if (!host.equals(Uri.parse("https://" + getString(R.string.app_host)).getHost())) {
                            handler.cancel();
                            return;
                        }
                        // Credentials go only to the exact host of the app_host URL; challenges
                        // from any other host were cancelled above.
                        handler.proceed("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // SSLエラーの場合はページ読み込みをキャンセル
                        handler.cancel();
                    }
                });

        // Pages loaded in this WebView reach JsBridge as the global object jsiX.
        webView.addJavascriptInterface(new JsBridge(this), "jsiX");
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Third-party cookies are accepted in the main WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Register Terms と Agreement Dialog
        kiyakuWebView = findViewById(R.id.kiyaku_web);
        // ks sets only the mixed-content rule on the terms WebView; s2 below holds the remaining
        // settings applied through reg.activity.kiyakuWebView.
        WebSettings ks, s2;

        ks = kiyakuWebView.getSettings();
        ks.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        kiyakuWebView.setWebViewClient(new KiyakuWebViewClient());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Every registration button, field and link below gets a listener built around this one
        // RegistrationForm.
        RegistrationForm reg = new RegistrationForm(this);
        final Button regnewregist = (Button) reg.activity.findViewById(R.id.reg_newregist);
        regnewregist.setOnClickListener(new AgreeCheckClickListener2(reg));
        final Button regmaillogin = (Button) reg.activity.findViewById(R.id.reg_maillogin);
        regmaillogin.setOnClickListener(new AgreeCheckClickListener(reg));
        final Button regsendmail = (Button) reg.activity.findViewById(R.id.reg_gloginfrommail);
        regsendmail.setOnClickListener(new SendMailAuthClickListener(reg));
        final Button regdoauthpass = (Button) reg.activity.findViewById(R.id.reg_doauthpass);
        regdoauthpass.setOnClickListener(new PassAuthClickListener(reg));
        final Button regbutton = (Button) reg.activity.findViewById(R.id.reg_next);
        regbutton.setOnClickListener(new NextStepClickListener(reg));
        final Button regbutton2 = (Button) reg.activity.findViewById(R.id.reg_frommail);
        regbutton2.setOnClickListener(new FromMailClickListener(reg));
        final Button regbutton3 = (Button) reg.activity.findViewById(R.id.reg_prev);
        regbutton3.setOnClickListener(new PrevClickListener(reg));
        final Button regbutton5 = (Button) reg.activity.findViewById(R.id.reg_ng);
        regbutton5.setOnClickListener(new NgClickListener(reg));
        final Button regbutton6 = (Button) reg.activity.findViewById(R.id.reg_ok);
        regbutton6.setOnClickListener(new RegisterClickListener(reg));
        EditText nicknameeditText = reg.activity.findViewById(R.id.reg_nickname);
        nicknameeditText.setOnFocusChangeListener(new HideKeyboardOnFocusLoss(reg));
        final Button closebutton = (Button) reg.activity.findViewById(R.id.reg_close);
        closebutton.setOnClickListener(new OpenStep1ClickListener(reg));
        TextView termslink = (TextView) reg.activity.findViewById(R.id.reg_terms);
        termslink.setOnClickListener(new TermsLinkClickListener(reg));

        reg.activity.kiyakuWebView = (WebView) reg.activity.findViewById(R.id.kiyaku_web);
        // The terms WebView allows zoom, unlike the main one, and LOAD_NO_CACHE makes it fetch
        // every page from the network.
        s2 = reg.activity.kiyakuWebView.getSettings();
        s2.setBuiltInZoomControls(true);
        s2.setJavaScriptEnabled(true);
        s2.setLoadWithOverviewMode(true);
        s2.setUseWideViewPort(true);
        s2.setDomStorageEnabled(true);
        s2.setCacheMode(WebSettings.LOAD_NO_CACHE);
        reg.activity.kiyakuWebView.setInitialScale(1);
        reg.activity.kiyakuWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        reg.activity.kiyakuWebView.setWebChromeClient(new ProgressChromeClient());
        reg.activity.kiyakuWebView.setWebViewClient(new AuthWebViewClient(reg));
        Spinner countrySpinner = (Spinner) reg.activity.findViewById(R.id.reg_regn);
        String loc = Locale.getDefault().getLanguage();
        // The country list request posts the device language as {"l": language} to url_countries,
        // and CountryListCallback fills the spinner when the reply arrives.
        JSONObject jbody = new JSONObject();
        try {
            jbody.put("l", loc);
        }catch (JSONException e){
            // If the body cannot be built, this dialog offers to finish, but the request below is
            // still sent with whatever jbody holds.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(reg.activity);
            builder.setMessage(reg.activity.getString(R.string.am_applicationerror));
            builder.setPositiveButton(reg.activity.getString(R.string.btn_ok), new FinishOnClickListener(reg));
            builder.show();
        }
        OkHttpClient ch = HttpClientProvider.getHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(reg.activity.getString(R.string.url_countries));
        String requestBody = jbody.toString();
        requestBuilder.post(RequestBody.create(mediaType, requestBody));
        ch.newCall(requestBuilder.build()).enqueue(new CountryListCallback(reg, countrySpinner));
        countrySpinner.setOnItemSelectedListener(new CountrySelectionListener(reg));

        RadioGroup u18radio = (RadioGroup)reg.activity.findViewById(R.id.reg_u18);
        u18radio.setOnCheckedChangeListener(new AgeRadioListener(reg));

        // The default sign-in options are rebuilt with the email scope added. The games-lite scope
        // is removed when the games scope is present, and openid is added when an ID token is
        // requested and either no account is set or the scope set is non-empty, which always holds
        // once email has been added.
        GoogleSignInOptions defaultSignIn = GoogleSignInOptions.DEFAULT_SIGN_IN;
        Preconditions.checkNotNull(defaultSignIn);
        HashSet<Scope> scopes = new HashSet<>(defaultSignIn.getScopes());
        Account account = defaultSignIn.getAccount();
        HashMap map = GoogleSignInOptions.extensionMap(defaultSignIn.getExtensions());
        scopes.add(GoogleSignInOptions.SCOPE_EMAIL);
        if (scopes.contains(GoogleSignInOptions.SCOPE_GAMES)) {
            Scope excludedScope = GoogleSignInOptions.SCOPE_GAMES_LITE;
            if (scopes.contains(excludedScope)) {
                scopes.remove(excludedScope);
            }
        }
        if (defaultSignIn.isIdTokenRequested() && (account == null || !scopes.isEmpty())) {
            scopes.add(GoogleSignInOptions.SCOPE_OPEN_ID);
        }
        GoogleSignInOptions gso = new GoogleSignInOptions(3, new ArrayList<Scope>(scopes), account,
                defaultSignIn.isIdTokenRequested(), defaultSignIn.isServerAuthCodeRequested(),
                defaultSignIn.isForceCodeForRefreshToken(), defaultSignIn.getServerClientId(),
                defaultSignIn.getHostedDomain(), map, defaultSignIn.getLogSessionId());

        // Read here; URLs rewritten after this point carry it as afid.
        appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(self);

        final VideoView splashvideo = findViewById(R.id.splashmovie);
        splashvideo.setVideoPath("android.resource://" + getPackageName() + "/2131755009");
        splashvideo.start();
        // The spinner closes once the splash video is prepared.
        splashvideo.setOnPreparedListener( new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp){
                progressDialog.dismiss();
            }
        });
        Log.i("registprof", "video duration:" + splashvideo.getDuration());
        splashvideo.setOnCompletionListener( new MediaPlayer.OnCompletionListener(){

            @Override
            public void onCompletion(MediaPlayer mp){
                Log.i("player", "play complete.");
                // Completion marks the splash as done; if the page has already finished, the web
                // page is shown now, otherwise onPageFinished shows it.
                splashFinished = true;
                if(pageFinished){
                    new OverridesLoader(0, self).showPage(R.id.p_webview);
                }
            }
        });
        RelativeLayout splashlayout = findViewById(R.id.p_splash);
        splashlayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Log.i("player", "play do terminate.");
                // A tap jumps the video to 6000 ms and marks the splash as done. If the page is
                // still loading, the spinner shows the loading message until onPageFinished closes
                // it and switches pages; if the page is ready, only the spinner is closed here.
                splashvideo.seekTo(6000);
                splashFinished = true;
                if(pageFinished){
                    progressDialog.dismiss();
                }else{
                    progressDialog.setMessage(getString(R.string.ul_underloading));
                    progressDialog.show();
                }
            }
        });
    }


    @Override
    public final void onResume() {
        super.onResume();
        // This resumes what onPause paused; pauseTimers acts on every WebView in the process, so
        // without resumeTimers their JavaScript timers would stay stopped.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }

        // A userType of "0" skips both the device-info thread and the pending URL; any other
        // value, including the initial empty one, runs them on every resume.
        if (!userType.equalsIgnoreCase("0")){
            ActivityHolder id_thread = new ActivityHolder(this);
            new Thread(new DeviceInfoTask(id_thread)).start();
            String opurl = pendingUrl;
            if (opurl != null) {
                pendingUrl = null;
                // The static URL is read once into a local, and both it and CranePanel's copy are
                // cleared before it opens, so the same URL opens only once.
                CranePanel.pendingChromeUrl = null;

                // URL先に移動する
                openInChrome(this, opurl);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
            // Any load still in progress is stopped while the activity is paused.
            webView.stopLoading();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for 9001 are only logged; request 1 is the image pick started by
        // openFileChooser.
        if (requestCode == this.requestCode) {
            Log.i("onactivityresult", "result:" + resultCode);
        }
        switch (requestCode) {
            case 1:
                Log.i("wvfile", "resultcode:" + resultCode);
                if (filePathCallback == null) {
                    return;
                }
                // Only RESULT_OK with data yields URIs through parseResult; a cancel or missing
                // data answers null so the page's file input is released.
                if(resultCode == RESULT_OK) {
                    Log.i("wvfile", "resultOK");
                    if (data != null) {
                        filePathCallback.onReceiveValue(
                                WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                }else{
                    filePathCallback.onReceiveValue(null);
                }
                // Cleared after answering so that the next chooser request starts with no callback
                // waiting.
                filePathCallback = null;
                break;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request 1 is openFileChooser's storage permission prompt. On a grant, the stored
            // callback goes back into openFileChooser, which now takes the granted branch and
            // starts the picker; on a denial or an empty result, the page gets null.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Boolean r = openFileChooser(filePathCallback);
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Setup your billing client and start the setup
        if(purchaseListener == null) {
            // Lifecycle order runs onCreate, which assigns the listener, before every onStart.
            throw new IllegalArgumentException(
                    "Please provide a valid listener for purchases updates.");
        }
        if(purchaseListener != null){
            billingClient = new com.android.billingclient.api.a_2(this, purchaseListener);
        }else{
            billingClient = new com.android.billingclient.api.a_2(this);
        }

        // u() receives BillingSetupListener, which only logs the outcome; chargeCoin and the
        // purchase listener check q() before they use the client.
        billingClient.u(new BillingSetupListener());
    }

    /**
     * Selects rows at rstate 1 with pstate 1 and passes each row's token to o(). Each callback
     * marks rows with the returned token as rstate 2, stores a in rescode, and then calls
     * sendBuyResults, so every callback sends all rows that are in state 2 at that moment.
     */
    public final void consumePendingPurchases() {
        int psstate = 1, idi, ptoki;
        String ptoku;
        SQLiteDatabase db = new ConsumeLogDbHelper(this).getWritableDatabase();
        Cursor db_c = db.query("consumelog", null,
                "rstate = ? and pstate = ?",
                new String[]{"1", Integer.toString(psstate)}, null, null, "_id");

        Log.i("cmlogs", "doPurchase.conlog[" + psstate + "].count:" + Integer.toString(db_c.getCount()));

        idi = db_c.getColumnIndex("_id");
        ptoki = db_c.getColumnIndex("ptoken");

        if(db_c.getCount() > 0){
            while(db_c.moveToNext()){
                new ConsumeParams.Builder();
                ptoku = db_c.getString(ptoki);
                // A null ptoken throws out of this method; processPurchases stores tokens with
                // optString, which gives an empty string rather than null when the key is absent.
                if (ptoku == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                final ConsumeParams consumeParams = new ConsumeParams();
                consumeParams.purchaseToken = ptoku;
                billingClient.o(
                        consumeParams,
                        (billingResult, outToken) -> {
                            SQLiteDatabase db2;
                            // The callback opens its own connection instead of using db, which
                            // this method closes at its end.
                            db2 = new ConsumeLogDbHelper(self).getWritableDatabase();
                            int code = billingResult.a;

                            ContentValues values = new ContentValues();
                            values.put("rstate", 2);
                            values.put("rescode", code);
                            // Rows are matched by token, so all rows sharing the returned token
                            // change together.
                            db2.update("consumelog", values, "ptoken = ?", new String[]{outToken});
                            db2.close();
                            sendBuyResults();
                        });
            }
        }

        db_c.close();
        db.close();
    }

    /**
     * Collects the productid of every rstate 0 row and asks t() for in-app details of that list.
     * The callback copies description, price in micros and currency onto the matching rows and
     * sets rstate 1. When a is not 0, nothing changes and the rows stay at 0 for a later call.
     */
    public final void loadSkuDetails() {
        SQLiteDatabase db = new ConsumeLogDbHelper(this).getWritableDatabase();
        String where = "rstate = ?";
        String[] params = new String[]{"0"};
        Cursor db_c = db.query("consumelog", null, where, params, null, null, "_id");

        if(db_c.getCount() > 0 ){
            Log.i("cmlogs", "count:" + db_c.getCount());
            ArrayList<String> prodlist = new ArrayList<>();
            int idi = db_c.getColumnIndex("productid");
            while(db_c.moveToNext()){
                // Duplicates are kept when several rows share one product.
                prodlist.add(db_c.getString(idi));
            }
            String ptype = "inapp";

            com.android.billingclient.api.d_2.a_2 b = new com.android.billingclient.api.d_2.a_2();
            b.b = new ArrayList<>(prodlist);
            b.a = ptype;
            billingClient.t(b.a(), (billingResult, skuDetailsList) -> {
                SQLiteDatabase db2 = new ConsumeLogDbHelper(self).getWritableDatabase();
                String detailstr;
                final int rstatecompleted = 1;

                int code = billingResult.a;

                if (code == 0) {
                    for (SkuDetails skuDetails : (ArrayList<SkuDetails>) skuDetailsList) {
                        detailstr = skuDetails.b.optString("description");

                        ContentValues values = new ContentValues();
                        values.put("itemdetail", detailstr);
                        values.put("pricemicro", skuDetails.b.optLong("price_amount_micros"));
                        values.put("currency", skuDetails.b.optString("price_currency_code"));
                        values.put("rstate", rstatecompleted);
                        // Rows are matched by productid alone, so every row of that product
                        // receives these details and rstate 1, whatever state it had before.
                        db2.update("consumelog", values, "productid = ?", new String[]{skuDetails.b.optString("productId")});
                    }
                    // Processed! Delete error logs.
                    db2.delete("consumelog", "rstate = ?", new String[]{"0"});
                    db2.close();

                    // Only rows at rstate 1 now remain to be consumed; rows whose product returned
                    // no details were deleted just above.
                    consumePendingPurchases();
                } else {
                    db2.close();
                }
            });

        }
        db_c.close();
        db.close();
    }

    /**
     * Returns true when the request is taken over by the picker, the rationale dialog or the
     * permission prompt, and returns false only when no picker app exists.
     */
    public final Boolean openFileChooser(ValueCallback<Uri[]> filePathCallback) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // A different callback still waiting is answered with null before it is replaced,
            // releasing the earlier file input; the same callback passed in again, as from
            // onRequestPermissionsResult, is kept.
            if (this.filePathCallback != null && this.filePathCallback != filePathCallback) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
            this.filePathCallback = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                // Request code 1 routes the result to case 1 in onActivityResult.
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException ex) {
                // Without a picker app the callback is dropped, and false tells the WebView that
                // it will not be answered.
                this.filePathCallback = null;
                return false;
            }
            return true;
        } else if (((Build.VERSION.SDK_INT >= 33 || !TextUtils.equals("android.permission.POST_NOTIFICATIONS",
                Manifest.permission.READ_EXTERNAL_STORAGE)) && Build.VERSION.SDK_INT >= 23)
                ? ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) : false) {
            // Reached when permission is missing. Because the two permission names compared above
            // differ, the condition reduces to API 23 or later plus
            // shouldShowRequestPermissionRationale returning true.
            this.filePathCallback = filePathCallback;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage(R.string.am_nopermstorage);

            // Yes goes to StoragePermissionRequestListener; cancelling the dialog answers the page
            // with null and clears the callback.
            builder.setPositiveButton(R.string.btn_yes, new StoragePermissionRequestListener(this));
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    MainActivity.this.filePathCallback.onReceiveValue(null);
                    MainActivity.this.filePathCallback = null;
                }
            });
            builder.show();
            return true;
        } else {
            // Otherwise the system prompt is shown with code 1, and its answer arrives in
            // onRequestPermissionsResult.
            this.filePathCallback = filePathCallback;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
            return true;
        }
    }

    @Override
    public final void onStop() {
        // p() is called on the client built in the matching onStart before the activity stops.
        billingClient.p();
        Log.d("billing", "M BillingClient.endConnection.");

        super.onStop();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event){
        String surl;
        // Back first walks the WebView history, unless the current URL contains index anywhere; in
        // that case, or with no history, the checks below run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(webView.canGoBack() && !webView.getUrl().matches(".*index.*")){
                Log.i("goback", "simple goback");
                webView.goBack();
                Log.i("goback", webView.getOriginalUrl());
                return true;
            }else{
                String wurl = webView.getUrl();
                if (wurl != null) {
                    // On the PayPal wppstart page, back loads the URL from its uuu parameter, or
                    // url_start?m=ap when uuu is missing or empty, with uuid and ssid appended;
                    // without uuu this gives url_start?m=ap&uuid=<uuid>&ssid=<ssid>.
                    if (isAppHostUrl(wurl) && wurl.matches("https://" + getString(R.string.app_host) + "/paypal/wppstart.*")) {
                        Uri uri = Uri.parse(wurl);
                        surl = uri.getQueryParameter("uuu");

                        if (surl == null || surl.length() <= 0) {
                            surl = getString(R.string.url_start) + "?m=ap";
                        }
                        surl += "&uuid=" + uuidProvider.getOrCreateUuid() + "&ssid=" + ssid;
                        webView.loadUrl(surl);
                        Log.i("goback", surl);
                    } else {
                        // Every path that does not step back in history returns false, including
                        // the exit flow and the case of a WebView with no URL.
                        showExitDialog(userType);
                        return false;
                    }
                } else {
                    showExitDialog(userType);
                }
            }
        }
        return false;
    }

    private boolean isAppHostUrl(String url) {
        String base = "https://" + getString(R.string.app_host);
        if (url == null || !url.startsWith(base)) {
            return false;
        }
        if (url.length() == base.length()) {
            return true;
        }
        char next = url.charAt(base.length());
        return next == '/' || next == '?' || next == '#';
    }

    /**
     * A userType other than "0" gets a yes/no exit confirmation. With "0", back from any other
     * page returns to p_reg1, and only on p_reg1 does the confirmation appear, with
     * RecognitionAcceptListener on yes.
     */
    public final void showExitDialog(String userType) {
        final MainActivity ctx = this;
        androidx.appcompat.app.AlertDialog.Builder builder;
        if(!userType.equalsIgnoreCase("0")) {
            builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage(R.string.am_finishapplication);

            builder.setPositiveButton(R.string.btn_yes, new ConsentClickListener(ctx));
            builder.setNegativeButton(R.string.btn_no, new NoOpClickListener());
            builder.show();
        }else {
            if(currentPageId != R.id.p_reg1){
                new OverridesLoader(0, ctx).showPage(R.id.p_reg1);
            }else {
                builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setMessage(R.string.am_finishapplication);

                builder.setPositiveButton(R.string.btn_yes, new RecognitionAcceptListener(ctx));
                builder.setNegativeButton(R.string.btn_no, new NoOpDialogClickListener());
                builder.show();
            }
        }
    }

    /**
     * Exposed to page JavaScript as jsiX, whose calls arrive on a WebView background thread rather
     * than the UI thread. The light, vibe and sound setters store booleans in the default shared
     * preferences, and their getters return them as 1 or 0.
     */
    public static final class JsBridge {
        public final MainActivity activity;

        public JsBridge(MainActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void setToken(String token) {
            // Kept only in memory; shouldOverrideUrlLoading appends it to the amzstart URL.
            activity.randomCookie = token;
        }
        @JavascriptInterface
        public void setLight(int light) {
            // Any positive value stores true, and zero or a negative value stores false. The
            // getters default to true, so an unset preference reads as 1, while setLight(0) makes
            // getLight() return 0.
            boolean brtrue = light > 0 ? true : false;
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean((String)activity.getString(R.string.apprefs_light_key), brtrue).apply();
        }
        @JavascriptInterface
        public int getLight() {
            return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean((String)activity.getString(R.string.apprefs_light_key), true) ? 1 : 0;
        }
        @JavascriptInterface
        public void setVibe(int vibe) {
            boolean brtrue = vibe > 0 ? true : false;
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean((String)activity.getString(R.string.apprefs_vibe_key), brtrue).apply();
        }
        @JavascriptInterface
        public int getVibe() {
            return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean((String)activity.getString(R.string.apprefs_vibe_key), true) ? 1 : 0;
        }
        @JavascriptInterface
        public void setSound(int sound) {
            boolean brtrue = sound > 0 ? true : false;
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean((String)activity.getString(R.string.apprefs_sound_key), brtrue).apply();
        }
        @JavascriptInterface
        public int getSound() {
            return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean((String)activity.getString(R.string.apprefs_sound_key), true)  ? 1 : 0;
        }
        @JavascriptInterface
        public void trackEvent(String eventName, int money) {
            // Only logs the event name and the amount.
            Log.i("jsix", "trackevent:" + eventName + ", money:" + Integer.toString(money));
        }
        @JavascriptInterface
        public void chargeCoin(String itemId) {
            ArrayList<String> dbproducts = new ArrayList<>();

            dbproducts.add(itemId);
            Log.i("cmlogs", "startBilling itemid:" + itemId);

            String ptype = "inapp";
            com.android.billingclient.api.d_2.a_2 b = new com.android.billingclient.api.d_2.a_2();
            b.b = new ArrayList<>(dbproducts);
            b.a = ptype;

            if(activity.billingClient.q()){
                Log.i("cmlogs","startBilling querySku started.");
                BillingQueryListener bl = new BillingQueryListener(activity);
                activity.billingClient.t(b.a(), bl);
            }else {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.am_billngserviceunavailable));
                builder.setPositiveButton("OK", new BillingUnavailableOkListener());
                builder.show();
            }
        }
    }

    /**
     * Writes each purchase of this app's package to consumelog; a null list does nothing. A new
     * purchase is inserted at rstate 0 with its b() value in pstate. A state-1 purchase whose
     * orderid already has a row resets that row to rstate 0 and pstate 1 and shows the
     * points-added message.
     */
    public static void processPurchases(MainActivity con, List<Purchase> purchases) {
        if (purchases != null) {
            Context ctx = con.self;
            int pstate, buycnt;
            boolean itemprocessing;
            SQLiteDatabase db = new ConsumeLogDbHelper(ctx).getWritableDatabase();

            buycnt = 0;
            for (Purchase purchase : purchases) {
                Log.i("cmlogs", "purchase status:" + purchase.b());
                JSONObject purchbody = purchase.c;
                // Purchases of other packages are skipped and left out of buycnt.
                if (purchbody.optString("packageName").equalsIgnoreCase(ctx.getPackageName())) {
                    buycnt++;
                    itemprocessing = true;
                    Log.i("cmlogs", "Main purchasesUpdated orderid:" + purchase.a() + ", pstate:" + purchase.b());
                    // purchase state 1: purchased, 2: pending
                    if (purchase.b() == 1) {
                        String where = "orderid = ?";

                        String[] params = new String[]{purchase.a()};
                        // Duplicates are detected by orderid, the a() value, so a second delivery
                        // of the same purchase updates the existing row instead of inserting a new
                        // one.
                        Cursor c2 = db.query("consumelog", null, where, params, null, null, "_id");
                        if (c2.getCount() > 0) {
                            itemprocessing = false;
                        }
                        c2.close();
                    }else{
                        if(purchase.b() == 2){
                            // State 2 only shows a notice; itemprocessing stays true, so the
                            // purchase is still inserted with pstate 2, which
                            // consumePendingPurchases skips because it selects pstate 1.
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                            builder.setMessage(ctx.getString(R.string.am_billingreserved));
                            builder.setPositiveButton("OK", new DialogNoOpClickListener());
                            builder.show();
                        }
                    }

                    if (!itemprocessing) {
                        ContentValues values = new ContentValues();
                        values.put("rstate", 0);
                        values.put("pstate", 1);
                        db.update("consumelog", values, "orderid = ?", new String[] {purchase.a()});
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                        builder.setMessage(ctx.getString(R.string.am_pointadded));
                        builder.setPositiveButton("OK", new EmptyDialogClickListener());
                        builder.show();
                    } else {
                        ArrayList<String> itemlist = purchase.c();
                        Date nowdate = new Date();
                        pstate = purchase.b();

                        ContentValues values = new ContentValues();
                        values.put("orderid", purchase.a());
                        // Only the first product listed in the purchase is logged.
                        values.put("productid", itemlist.get(0));
                        values.put("itemdetail", "");
                        values.put("itempurchase", purchase.a);
                        // The token is read from the token key, falling back to purchaseToken, and
                        // then to an empty string when neither key exists.
                        values.put("ptoken", purchbody.optString("token", purchbody.optString("purchaseToken")));
                        values.put("signature", purchase.b);

                        values.put("rescode", 0);
                        values.put("rstate", 0);
                        values.put("pstate", pstate);
                        // Insert time in epoch milliseconds, which the three-day purge in the
                        // purchase listener uses.
                        values.put("xtmills", nowdate.getTime());

                        db.insert("consumelog", null, values);
                    }
                }
            }
            Log.i("cmlogs", "1st buycount:" + Integer.toString(buycnt));

            db.close();
        }
    }

    /**
     * Posts one JSON report per rstate 2 row to url_googlepurchase, with payload set to the row's
     * _id, so that the server's reply can name the row to delete.
     */
    public final void sendBuyResults() {
        SQLiteDatabase db = new ConsumeLogDbHelper(this).getWritableDatabase();
        String where = "rstate = ?";
        String[] params = new String[]{"2"};
        Cursor db_c = db.query("consumelog", null, where, params, null, null, "_id");
        int idi, itdi, sigi, itpurchi, ctxi, pmici, cyi;

        if(db_c.getCount() > 0){
            while(db_c.moveToNext()){
                idi = db_c.getColumnIndex("_id");
                itdi = db_c.getColumnIndex("itemdetail");
                itpurchi = db_c.getColumnIndex("itempurchase");
                ctxi = db_c.getColumnIndex("rescode");
                pmici = db_c.getColumnIndex("pricemicro");
                cyi = db_c.getColumnIndex("currency");
                sigi = db_c.getColumnIndex("signature");

                UuidProvider uuidProvider = new UuidProvider(this);

                // A hand-built JSON string nested as a string value, not as an object: 1200000000
                // micros in JPY gives
                // {"price_amount_micros":1200000000,"price_currency_code":"JPY"}.
                String itemdet = "{\"price_amount_micros\":" + Long.toString(db_c.getLong(pmici)) + ",\"price_currency_code\":\"" + db_c.getString(cyi) + "\"}";

                JSONObject tbody = new JSONObject();
                try {
                    tbody.put("serial", uuidProvider.getOrCreateUuid());
                    tbody.put("itemdetail", itemdet);
                    tbody.put("itempurchase", db_c.getString(itpurchi));
                    // googleappstatus carries rescode, which the consume callback set from a.
                    tbody.put("googleappstatus", db_c.getString(ctxi));
                    tbody.put("payload", db_c.getString(idi));
                    tbody.put("signature",  db_c.getString(sigi));
                } catch (org.json.JSONException e) {
                }

                OkHttpClient ch = HttpClientProvider.getHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(this.getString(R.string.url_googlepurchase));
                String requestBody = tbody.toString();
                requestBuilder.post(RequestBody.create(mediaType, requestBody));
                ch.newCall(requestBuilder.build()).enqueue(new Callback(){
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String status = null, payload = null;

                        // OkHttp runs this callback on its own thread, so the UI work below goes
                        // through runOnUiThread.
                        String resbody = response.body().string();

                        Log.i("cmlogs", "sendBuyResult resbody:" + resbody);

                        try{
                            JSONObject rbody = new JSONObject(resbody);
                            // status is read before payload, so a reply without status leaves both
                            // null, and then nothing is deleted and no dialog appears.
                            status = rbody.getString("status");
                            payload = rbody.getString("payload");
                        } catch (JSONException ignored){
                        }

                        SQLiteDatabase db2 = new ConsumeLogDbHelper(self).getWritableDatabase();
                        int pdti, pmici, cyi;

                        if(payload != null) {
                            Cursor db_c = db2.query("consumelog", null, "_id = ?", new String[]{payload}, null, null, "_id");
                            if (db_c.moveToNext()) {
                                pmici = db_c.getColumnIndex("pricemicro");
                                cyi = db_c.getColumnIndex("currency");
                                pdti = db_c.getColumnIndex("productid");
                                db_c.getFloat(pmici);
                                db_c.getString(cyi);
                                db_c.getString(pdti);
                            }
                            db_c.close();
                            // The echoed payload is a row _id. That row is deleted together with
                            // every row whose rescode is 8, and then the WebView reloads.
                            db2.delete("consumelog", "_id = ? or rescode = 8", new String[] {payload});
                            Log.i("cmlogs", "delete _id:" + payload);

                            runOnUiThread(new MainRefreshPointsTask(this));
                        }
                        Cursor db_c2 = db2.query("consumelog", null, null, null, null, null, "_id");

                        // Any row left in consumelog, not only state-2 rows, keeps retries going.
                        // The posted delays grow 3000, 6000, 12000 ms and so on; the last one
                        // posted is 384000 ms, after which retryDelay is 768000, no longer below
                        // 600000, and no retry follows.
                        if(db_c2.getCount() > 0) {
                            Log.i("cmlogs", "retry.dbcount:" + Integer.toString(db_c2.getCount()));
                            if (retryDelay < 10 * 60 * 1000) {
                                if (retryDelay <= 0) {
                                    retryDelay = 3000;
                                }
                                handler.postDelayed(new MainPointsMultiplierTask(this), retryDelay);
                            }

                        } else {
                            // An empty table resets the delay, so the next chain starts again at
                            // 3000 ms.
                            retryDelay = 0;
                        }
                        db_c2.close();

                        db2.close();

                        if (status != null) {
                            // Any reply that carries a status shows a dialog on the UI thread
                            // unless that status is SUCCESS.
                            runOnUiThread(new MainBillingErrorTask(this, status));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure only informs the user; no retry is scheduled from
                        // here.
                        runOnUiThread(new MainServerNoResponseTask(this));
                    }
                });
            }
        }
        db_c.close();
        db.close();
    }

    /** Reloads the page, so it shows the points that the server just added. */
    public final class MainRefreshPointsTask implements Runnable {
        public final Callback callback;

        public MainRefreshPointsTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            webView.reload();
        }
    }

    /** Doubles the retry delay and sends the reports that are left again. */
    public final class MainPointsMultiplierTask implements Runnable {
        public final Callback callback;

        public MainPointsMultiplierTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // The value doubles before the send, so after a 3000 ms wait retryDelay is 6000, and
            // the next retry, if rows remain, is posted with 6000.
            retryDelay = retryDelay * 2;
            sendBuyResults();
        }
    }

    /** Shows the status of a purchase report, unless it is SUCCESS. */
    public final class MainBillingErrorTask implements Runnable {
        public final Callback callback;
        public final String status;

        public MainBillingErrorTask(Callback callback, String status) {
            this.callback = callback;
            this.status = status;
        }

        @Override
        public void run() {
            // The comparison ignores case, so success or Success also shows nothing.
            if (!status.equalsIgnoreCase("SUCCESS")) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(self);
                builder.setMessage(getString(R.string.am_billingerror) + status);
                builder.setPositiveButton("OK", new BillingErrorDialogOk());
                builder.show();
            }
        }
    }

    /** The purchase report got no answer; the row stays for the next start. */
    public final class MainServerNoResponseTask implements Runnable {
        public final Callback callback;

        public MainServerNoResponseTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(self);
            builder.setMessage(getString(R.string.am_servernoresponse));
            builder.setPositiveButton("OK", new NoOpDialogClickListener2());
            builder.show();
        }
    }
}
