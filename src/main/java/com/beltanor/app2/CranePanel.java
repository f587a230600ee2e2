/*
 * Hosts a web game page in a WebView and connects it to the Play Billing library, a local SQLite
 * purchase log and a purchase-reporting server. onCreate configures the WebView, its URL routing
 * and the purchase listener. onStart builds the billing client and loads the start page from the
 * launch intent extras, and onStop calls p() on that client. Purchases move through the consumelog
 * table in rstate stages: handlePurchases inserts rows at 0, queryPendingItemDetails fills in
 * prices and moves them to 1, consumePendingTokens moves consumed rows to 2, and
 * reportPurchasesToServer posts rows at 2 and deletes each row the server names back, retrying
 * with a doubling delay while rows remain. The page calls back through the JavascriptBridge
 * registered as jsiX, and file uploads pass through openFileChooser, onRequestPermissionsResult
 * and onActivityResult, which share the fileCallback field.
 */
package com.beltanor.app2;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;

import app.register.ChargeCoinSkuListener;
import app.register.BillingUnavailableOkListener;
import app.register.ConsumeLogDbHelper;
import app.register.DismissListener;
import app.register.HttpClientProvider;
import app.register.IgnoreClickListener;
import app.register.NoOpDialogClickListener2;
import app.register.PurchaseRestoreListener;
import app.register.StoragePermissionListener;
import app.register.UuidProvider;

import billing.BillingSetupListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchasesUpdatedListener;
import billing.SkuDetailsResponseListener;

import androidx.browser.customtabs.CustomTabsIntent;

import androidx.core.content.ContextCompat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CranePanel extends Activity {

    /**
     * Created while the activity is constructed on the main thread, so Runnables posted here from
     * the OkHttp callback, such as the retry task, run on the main thread.
     */
    public final Handler handler = new Handler();
    public final Locale locale = Locale.getDefault();
    /**
     * Filled from the ssid intent extra and appended as ssid to the start page URL; a missing
     * extra leaves null, which string concatenation writes as the text null.
     */
    public String ssid = "";

    public WebView webView = null;
    /**
     * True while Back may use the normal Activity handling; set to false once the page navigates
     * into an allowed external payment host, after which Back reloads the start page instead.
     */
    public Boolean canGoBack = true;
    /**
     * Pending WebView file-chooser callback; each held callback is answered once, with a result or
     * null, and then cleared, so a later chooser request can be accepted.
     */
    public ValueCallback<Uri[]> fileCallback = null;
    /**
     * The crid intent extra, passed to the start page URL as crid.
     */
    public String crid = null;
    /**
     * A camver extra of 1 makes onStart load url_play2; any other value, including a missing
     * extra, loads url_play.
     */
    public int camVersion = 0;
    /**
     * Shown in onCreate and on every onStart, dismissed by onPageFinished and cancelled by the
     * purchase listener.
     */
    public ProgressDialog progressDialog = null;
    public final UuidProvider deviceIdProvider = new UuidProvider(this);
    public final CranePanel activity = this;

    /**
     * Must be set before onStart runs, because onStart hands it to the billing client it builds.
     */
    public PurchasesUpdatedListener purchasesListener;
    public com.android.billingclient.api.a_2 billingClient;
    /**
     * Milliseconds before the next report retry; 0 means no backoff is in progress, and
     * PointsMultiplierTask doubles it before each retry.
     */
    public Integer retryDelayMs = 0;

    /**
     * Set by the page through setToken and appended as rc when the Amazon start URL is opened
     * outside the WebView; stays empty until the page sets it.
     */
    public String paymentToken = "";
    /**
     * Read at the end of onCreate and appended as afid whenever an app-host URL is missing m=ap.
     */
    public String appsFlyerUid;

    // URL waiting to be opened in Chrome on resume
    public static volatile String pendingChromeUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cranepanel);

        // Progress bar
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(getText(R.string.ul_underloading));
        this.progressDialog.show();

        Intent intent = getIntent();
        // Read before onStart builds the start URL, which relies on ssid and crid already being
        // set.
        ssid = intent.getStringExtra("ssid");
        crid = intent.getStringExtra("crid");
        intent.getStringExtra("usertype");
        camVersion = getIntent().getIntExtra("camver", 0);

        // On each callback the spinner is cancelled first, so every outcome leaves the screen
        // usable, and then the result is shown or processed.
        this.purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull com.android.billingclient.api.c billingResult, List<Purchase> purchases) {
                int billingResponseCode = billingResult.a;
                CranePanel.this.progressDialog.cancel();
                // Tracing the codes: 0 with a list logs and processes the purchases; 1, or 0 with
                // a null list, shows the cancelled toast; 3 shows the service-unavailable dialog;
                // any other code, say 7, shows the billing-error text followed by 7.
                if ((billingResponseCode != 0) || (purchases == null)) {
                    if ((billingResponseCode != 1) && ((billingResponseCode != 0) || (purchases != null))) {
                        AlertDialog.Builder builder;
                        String str;
                        if (billingResponseCode == 3) {
                            builder = new AlertDialog.Builder(activity);
                            str = activity.getString(R.string.am_billngserviceunavailable);
                            builder.setMessage(str);
                            builder.setPositiveButton("OK", new ServiceUnavailableOkListener());
                            builder.show();
                        } else {
                            builder = new AlertDialog.Builder(activity);
                            str = (activity.getString(R.string.am_billingerror) + Integer.toString(billingResponseCode));
                            builder.setMessage(str);
                            builder.setPositiveButton("OK", new BillingErrorOkListener());
                            builder.show();
                        }
                    }
                    else {
                        Toast.makeText(activity,getText(R.string.am_billingcancelled), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // handlePurchases must run first so that its new rstate 0 rows exist when
                    // consumeRestItems checks the table and starts the detail, consume and report
                    // chain.
                    CranePanel.handlePurchases(CranePanel.this, purchases);
                    CranePanel.consumeRestItems(CranePanel.this);
                    return;
                }
            }
        };


        // Set up webview
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The WebView comes from the activity_cranepanel layout set just above, so setContentView
        // has to run before this lookup.
        webView = (WebView) findViewById(R.id.WebViewId);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // With mixed content never allowed, an https page cannot load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setInitialScale(1);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setNetworkAvailable(true);

        // Page permission requests are never granted or denied, and file chooser requests are
        // passed to openFileChooser.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Permission requests from page content are ignored.
            }
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                String pendingUrl = pendingChromeUrl;
                // The Boolean returned by openFileChooser is unboxed; false tells the WebView that
                // the callback was not kept.
                return CranePanel.this.openFileChooser(filePathCallback);
            }
        });

        // Routes each navigation, cancels every SSL error, and hides the spinner when a page
        // finishes loading.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // An HTTP auth challenge from the app host is answered with these fixed credentials,
                // without prompting the user. Any other host is cancelled.
                if (!host.equals(Uri.parse("https://" + getString(R.string.app_host)).getHost())) {
                    handler.cancel();
                    return;
                }
                handler.proceed("AUTH_USER_PLACEHOLDER", "AUTH_PASSWORD_PLACEHOLDER");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView myWebView, String url) {
                // Becomes true when the URL has been rewritten or must load in this WebView; at
                // the end, true loads the URL explicitly, and false leaves the decision to the
                // default WebViewClient behaviour.
                Boolean overrideSuper = false;

                // mailto links go to a mail app through ACTION_SENDTO and never load in the
                // WebView.
                if (url.startsWith("mailto:")) {
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(mailIntent);
                    return true;
                }

                LinearLayout mLoutButtons = findViewById(R.id.outer_buttons);

                // If path is on the app host then continue in CranePanel
                if (isAppHostUrl(url)) {
                    // If path is news then intercept and redirect to outer browser
                    if (url.matches("https://" + getString(R.string.app_host) + "/news/.*")) {
                        // Adds target=blank with & when a query already exists, otherwise with ?,
                        // before the news page opens in a Chrome custom tab.
                        if (url.matches(".*\\?.*")) {
                            url = url + "&target=blank";
                        } else {
                            url = url + "?target=blank";
                        }
                        Log.i("urlrepl", "news URL:" + url);

                        openInChromeTab(activity, url);
                        return true;
                    }

                    // If path is index then return to titlepage
                    if (url.matches("https://" + getString(R.string.app_host) + "/index.php.*")) {
                        // Navigating to index.php on the app host closes this activity instead of
                        // loading the page.
                        finish();
                        return true;
                    }

                    // If mapp flag does not exist append m=ap to CranePanel URL
                    if (!url.matches(".*m=ap.*")) {
                        if (url.matches(".*\\?.*")) {
                            url = url + "&m=ap&l=" + locale.getLanguage() + "&afid=" + appsFlyerUid;
                        } else {
                            url = url + "?m=ap&l=" + locale.getLanguage() + "&afid=" + appsFlyerUid;
                        }
                        overrideSuper = true;
                    }
                    Log.i("urlrepl", url.toString());

                    // If device uuid flag does not exist append device uuid to CranePanel URL
                    if (!url.matches(".*uuid=.*")) {
                        // A URL that already carries uuid= is not changed; otherwise the id from
                        // deviceIdProvider is added, and the rewritten URL is later loaded
                        // explicitly.
                        if (url.matches(".*\\?.*")) {
                            url = url + "&uuid=" + deviceIdProvider.getOrCreateUuid();
                        } else {
                            url = url + "?uuid=" + deviceIdProvider.getOrCreateUuid();
                        }
                        overrideSuper = true;
                    }

                    // PDF URLs are checked after the parameters are added, so the external viewer
                    // gets the rewritten URL; a.pdf and a.PDF?m=ap match, but a.Pdf does not.
                    if (url.matches(".*\\.pdf(\\?.*)?") || url.matches(".*\\.PDF(\\?.*)?")) {
                        Log.i("urlrepl", "PDF URL");
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(pdfIntent);
                        return true;
                    }

                    // Start Paypal and Amazon from outer browser
                    boolean isPaypalStart = url.matches("https://" + getString(R.string.app_host) + "/paypal/fraudnet_.*");
                    if (isPaypalStart) {
                        Log.i("urlrepl", "Found Paypal start URL:" + url);
                        openInChromeTab(activity, url);
                        return true;
                    }

                    if (url.matches("https://" + getString(R.string.app_host) + "/amazon/amzstart.php.*")) {
                        // By this point the m=ap and uuid steps have added a query string whenever
                        // either was missing, so rc is appended with &.
                        url = url + "&rc=" + paymentToken;
                        openInChromeTab(activity, url);
                        return true;
                    }
                }
                else
                {
                    // Hosts other than the app host are split into payment pages, which stay in
                    // the WebView, and all other pages, which go to an external app.
                    Log.i("urlrepl", "Not Prizeland URL");
                    String pendingUrl = pendingChromeUrl;
                    boolean internalPg = url.matches("https://.*\\.sps-system\\.com/.*") ||
                            url.matches("https://.*\\.mydocomo\\.com/.*") ||
                            url.matches("https://.*\\.docomo\\.ne\\.jp/.*") ||
                            url.matches("https://.*\\.auone\\.jp/.*") ||
                            url.matches("https://.*\\.au\\.com/.*") ||
                            url.matches("https://.*\\.wow-s\\.jp/.*") ||
                            url.matches("https://.*\\.softbank\\.jp/.*") ||
                            url.matches("https://.*\\.webmoney\\.ne\\.jp/.*") ||
                            url.matches("https://.*\\.paypal\\.com/.*");

                    // External URLs that are not payment pages open in the outer browser
                    if (!internalPg) {
                        Log.i("urlrepl", "Found Outer URL:'" + url + "'");

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                    // overrideSuper can only be false on this path, so canGoBack becomes false
                    // here and Back will reload the start page instead of leaving the payment
                    // page.
                    canGoBack = overrideSuper;
                    overrideSuper = true;
                }
                Log.i("urlrepl", "confirm url:" + url);
                // Rewritten app-host URLs and allowed payment URLs are loaded directly, and
                // returning true stops the WebView from also loading the original URL.
                if(overrideSuper) {
                    myWebView.loadUrl(url);
                    return true;
                }
                // Reached only for app-host URLs that already had both m=ap and uuid and matched
                // none of the special paths.
                return super.shouldOverrideUrlLoading(myWebView, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Every SSL error is cancelled, so a page with a certificate problem fails to load
                // instead of showing.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the spinner shown in onCreate and onStart once any page finishes
                // loading, including pages loaded after a redirect.
                CranePanel.this.progressDialog.dismiss();
            }
        });

        // Page scripts reach the JavascriptBridge methods under the name jsiX.
        webView.addJavascriptInterface(new JavascriptBridge(this), "jsiX");
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Lets pages in this WebView set and send third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        camVersion = getIntent().getIntExtra("camver", 0);

        // Request AppsFlyerId
        appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
    }

    private boolean isAppHostUrl(String url) {
        return url.matches("https://" + Pattern.quote(getString(R.string.app_host)) + "(:\\d+)?([/?#].*)?");
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        // Handling configuration changes here does nothing beyond the default.
        super.onConfigurationChanged(newConfig);
    }

    // Start Google billing handlers
    @Override
    public final void onStart()
    {
        super.onStart();

        if ((this.purchasesListener == null)) {
            throw new IllegalArgumentException(
                    "Please provide a valid listener for purchases updates.");
        }
        billingClient = this.purchasesListener != null
                ? new com.android.billingclient.api.a_2(this,this.purchasesListener)
                : new com.android.billingclient.api.a_2(this);
        // The listener passed to billingClient.u starts consumeRestItems only when its result
        // reads 0; any other result is only logged.
        billingClient.u(new BillingSetupListener() {
            @Override
            public void onServiceDisconnected() {
            }
            @Override
            public void onSetupFinished(com.android.billingclient.api.c billingResult) {
                Log.d("billing","C onBillingSetupFinished:code:" + Integer.toString(billingResult.a));
                if (billingResult.a == 0) {
                    Log.d("billing","C onBillingSetupFinished:OK");
                    CranePanel.consumeRestItems(CranePanel.this);
                }
            }
        });

        // A camVersion of 1 picks url_play2, any other value picks url_play, and m, l, crid, uuid
        // and ssid are always appended. Because onStart runs after every onStop, coming back to
        // the activity reloads this start page.
        String startupUrl = getString(((camVersion) == 1 ? R.string.url_play2 : R.string.url_play)) + "?m=ap&l=" + locale.getLanguage() + "&crid=" + crid + "&uuid=" + deviceIdProvider.getOrCreateUuid() + "&ssid=" + ssid;
        webView.loadUrl(startupUrl);
        this.canGoBack = true;
        // The spinner stays up until onPageFinished reports that the start page has loaded.
        this.progressDialog.show();
    }

    @Override
    public final void onStop()
    {
        // Paired with onStart, which creates a new billing client each time, so every stop/start
        // cycle uses a fresh client.
        this.billingClient.p();
        Log.d("billing", "C BillingClient.endConnection.");

        super.onStop();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With canGoBack true, it gets the Activity handling; otherwise
        // the start page is reloaded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack) {
                super.onKeyDown(keyCode, event);
            } else {
                // Return to the start page
                webView.loadUrl(getString(R.string.url_play) + "?m=ap&l=" + locale.getLanguage() + "&crid=" + crid + "&uuid=" + deviceIdProvider.getOrCreateUuid() + "&ssid=" + ssid);
                // Once the start page is reloaded, the next Back uses the normal handling again.
                canGoBack = true;
            }
            return true;
        }
        // Other keys are reported as unhandled and skip Activity's own onKeyDown.
        return false;
    }

    /**
     * Collects productids of rows at rstate 0 and asks the billing client for their details. The
     * callback copies description, price in micros and currency into matching rows and sets them
     * to rstate 1. It then deletes any row still at rstate 0 and moves on to consumePendingTokens.
     * If the query result is not 0, the rows are left as they are for a later pass.
     */
    public final void queryPendingItemDetails() {
        final CranePanel activity = this;
        final SQLiteDatabase db = new ConsumeLogDbHelper(activity).getWritableDatabase();
        // Only rows at rstate 0 are read, in _id order; a product bought twice appears twice in
        // the query list.
        Cursor cursor = db.query("consumelog",null,"rstate = ?",new String[] {"0"},null, null,"_id");

        if (cursor.getCount() > 0) {
            Log.i("cmlogs","count:" + cursor.getCount());
            ArrayList skus = new ArrayList();
            int prdindex = cursor.getColumnIndex("productid");
            while(cursor.moveToNext()) {
                String product = cursor.getString(prdindex);
                skus.add(product);
            }

            // Built with the "inapp" type, so only in-app product details are requested.
            final com.android.billingclient.api.d_2.a_2 queryItemDetails = new com.android.billingclient.api.d_2.a_2();
            queryItemDetails.b = new ArrayList<String>(skus);
            queryItemDetails.a = "inapp";
            this.billingClient.t(queryItemDetails.a(),new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(com.android.billingclient.api.c billingResult,ArrayList skulist) {
                    SQLiteDatabase db = new ConsumeLogDbHelper(activity).getWritableDatabase();
                    // On any non-zero result, the database is closed and nothing changes.
                    if (billingResult.a == 0) {
                        Iterator iter = skulist.iterator();
                        while(iter.hasNext()) {
                            SkuDetails product = (SkuDetails) iter.next();
                            ContentValues values = new ContentValues();
                            values.put("itemdetail", product.b.optString("description"));
                            values.put("pricemicro", product.b.optLong("price_amount_micros"));
                            values.put("currency", product.b.optString("price_currency_code"));
                            values.put("rstate", 1);
                            String[] slist = {product.b.optString("productId")};
                            // Updates every row with this productid, so repeat purchases of one
                            // product all get the same detail and price values.
                            db.update("consumelog", values, "productid = ?",slist);
                        }
                        // Rows whose product came back without details are still at 0 here and are
                        // removed.
                        db.delete("consumelog","rstate = ?",new String[]{"0"});
                        db.close();
                        consumePendingTokens();
                    } else {
                        db.close();
                    }

                }
            });
        }
        // The cursor and database are closed right after the query is issued; the callback opens
        // its own database.
        cursor.close();
        db.close();
    }

    /**
     * Sends every row at rstate 1 and pstate 1 to billingClient.o with its stored ptoken. Each
     * response stores its result in rescode, moves the row to rstate 2 and starts a report pass.
     * Rows with another pstate wait until handlePurchases sets pstate 1.
     */
    public final void consumePendingTokens() {
        // Consume purchased entries that are not consumed yet
        final SQLiteDatabase db = new ConsumeLogDbHelper(activity).getWritableDatabase();

        final CranePanel panel = this;

        Cursor cursor = db.query("consumelog",null,"rstate = ? and pstate = ?",new String[]{
                "1", Integer.toString(1)},null, null,"_id");
        Log.i("cmlogs", "doPurchase.conlog[1].count:" + Integer.toString(cursor.getCount()));
        int idindex = cursor.getColumnIndex("_id");
        int ptindex = cursor.getColumnIndex("ptoken");
            // A null ptoken throws and stops the loop, so the rows after it are not sent in this
            // pass.
            if (cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    new ConsumeParams.Builder();
                    String str = cursor.getString(ptindex);
                    if (((str == null))) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    } else {
                        ConsumeParams consumeParams = new ConsumeParams();
                        consumeParams.purchaseToken = str;
                        panel.billingClient.o(consumeParams,new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(com.android.billingclient.api.c billingResult, String purchaseToken) {
                                int billingResponse = billingResult.a;
                                final SQLiteDatabase db = new ConsumeLogDbHelper(panel).getWritableDatabase();
                                ContentValues values = new ContentValues();
                                // Next state is host reporting phase
                                values.put("rstate", 2);
                                // The row is moved to rstate 2 and rescode records the result,
                                // whatever the result is, so failed consumes are reported too.
                                values.put("rescode", billingResponse);
                                String[] selectors = {purchaseToken};
                                db.update("consumelog", values, "ptoken = ?",selectors);
                                db.close();
                                // Report consumed items to host
                                reportPurchasesToServer();
                            }
                        });
                    }
                }
            }
        cursor.close();
        db.close();
    }

    /**
     * Posts each rstate 2 row as JSON to url_googlepurchase. The row's _id is sent as payload, and
     * when the server answers with that payload the row is deleted. The response handler also
     * schedules retries while any rows remain and shows a non-SUCCESS status. Because each consume
     * response calls this method, rows at rstate 2 can be posted more than once.
     */
    public final void reportPurchasesToServer() {
        final CranePanel activity = this;
        final SQLiteDatabase db = new ConsumeLogDbHelper(activity).getWritableDatabase();
        // Only rows that have reached rstate 2 are sent.
        Cursor cursor = db.query("consumelog",null,"rstate = ?",new String[]{"2"},null, null,"_id");
        int idindex;
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
                idindex = cursor.getColumnIndex("_id");
                int pdtindex = cursor.getColumnIndex("itemdetail");
                int prcindex = cursor.getColumnIndex("itempurchase");
                int csrindex = cursor.getColumnIndex("rescode");
                int mirindex = cursor.getColumnIndex("pricemicro");
                int curindex = cursor.getColumnIndex("currency");
                int sigindex = cursor.getColumnIndex("signature");
                UuidProvider provider = new UuidProvider(activity);
                // Example: pricemicro 120000000 and currency JPY give
                // {"price_amount_micros":120000000,"price_currency_code":"JPY"}, sent as a string
                // in itemdetail.
                String json = "{\"price_amount_micros\":" + Long.toString(cursor.getLong(mirindex)) + ",\"price_currency_code\":\"" + cursor.getString(curindex) + "\"}";
                JSONObject payload = new JSONObject();
                try {
                    payload.put("serial",provider.getOrCreateUuid());
                    payload.put("itemdetail",json);
                    payload.put("itempurchase",cursor.getString(prcindex));
                    payload.put("googleappstatus",cursor.getString(csrindex));
                    // The row _id goes out as payload, so the server's reply can name the exact
                    // row to delete.
                    payload.put("payload",cursor.getString(idindex));
                    payload.put("signature",cursor.getString(sigindex));
                }
                catch (JSONException err) {}
                // Each row is sent as its own asynchronous request; the callbacks run on an OkHttp
                // thread, so UI work is passed to runOnUiThread or the handler.
                OkHttpClient client = HttpClientProvider.getHttpClient();
                MediaType mt = MediaType.parse("application/json; charset=utf-8");
                Request.Builder builder = new Request.Builder();
                builder.url(getString(R.string.url_googlepurchase));
                builder.post(RequestBody.create(mt, payload.toString()));
                client.newCall(builder.build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure, no row is changed and only the no-response dialog
                        // is shown.
                        ServerNoResponseTask postExec = new ServerNoResponseTask(this);
                        activity.runOnUiThread(postExec);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String bodyString = response.body().string();
                        String errorStr = null;
                        String payloadId = null;
                        // A body that is not JSON, or has no status, leaves both values null. A
                        // body with status but no payload sets only errorStr, so no row is deleted
                        // but the status is still shown.
                        try {
                            JSONObject json2 = new JSONObject(bodyString);
                            errorStr = json2.getString("status");
                            payloadId = json2.getString("payload");
                        } catch (JSONException err) {
                        }
                        CranePanel panel2 = activity;
                        final SQLiteDatabase db = new ConsumeLogDbHelper(panel2).getWritableDatabase();
                        final CranePanel panel = activity;

                        // Only a reply that names a payload deletes anything and reloads the page
                        // to show the new points.
                        if (payloadId != null) {
                            Cursor cursor = db.query("consumelog", null, "_id = ?", new String[]{payloadId}, null, null, "_id");
                            if (cursor.moveToNext()) {
                                int idx = cursor.getColumnIndex("pricemicro");
                                int idx2 = cursor.getColumnIndex("currency");
                                int idx3 = cursor.getColumnIndex("productid");
                                float price = cursor.getFloat(idx);
                                String currency = cursor.getString(idx2);
                                String itemSku = cursor.getString(idx3);
                            }
                            cursor.close();
                            // Deletes the named row and also any row whose rescode is 8.
                            db.delete("consumelog", "_id = ? or rescode = 8", new String[]{payloadId});
                            Log.i("cmlogs", "delete _id:" + payloadId);
                            panel.runOnUiThread(new RefreshPointsTask(this));
                        }
                        // Retry while entries remain
                        Cursor cursor = db.query("consumelog", null, null, null, null, null, "_id");
                        // The retry check counts every row in the table, whatever its rstate.
                        if (cursor.getCount() > 0) {
                            Log.i("cmlogs","retry.dbcount:" + Integer.toString(cursor.getCount()));
                            // While the delay is under 600000 ms, each response schedules another
                            // pass. A delay of 0 starts at 3000, and PointsMultiplierTask doubles
                            // it before reporting, so passes wait 3000, 6000, 12000 and so on up
                            // to 384000 ms. After that the delay is 768000 and no further pass is
                            // posted until the delay is reset.
                            if (panel.retryDelayMs < 600000) {
                                if (panel.retryDelayMs <= 0) {
                                    panel.retryDelayMs = 3000;
                                }
                                handler.postDelayed(new PointsMultiplierTask(this), panel.retryDelayMs);
                            }
                        } else {
                            // An empty table resets the delay, so the next backlog starts again at
                            // 3000 ms.
                            panel.retryDelayMs = 0;
                        }
                        cursor.close();
                        db.close();
                        // Any status that came back is passed to BillingErrorTask, which shows it
                        // unless it is SUCCESS.
                        if (errorStr != null) {
                            panel.runOnUiThread(new BillingErrorTask(this,errorStr));
                        }
                    }
                });

            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Logs each purchase for this app's package into consumelog. Purchases whose packageName
     * differs, case ignored, are skipped. A null list does nothing.
     */
    public static void handlePurchases(CranePanel activity, List purchasesList) {
        if (purchasesList != null) {
            final CranePanel panel = activity;
            final SQLiteDatabase db = new ConsumeLogDbHelper(panel).getWritableDatabase();
            Integer buycount = 0;
            for (Iterator iter = purchasesList.iterator(); iter.hasNext();)
            {
                Purchase p = (Purchase) iter.next();
                Log.i("cmlogs", "purchase status:" + p.b());
                JSONObject pobj = p.c;
                // The packageName stored in the purchase's JSON must equal this app's package
                // name, case ignored, for the purchase to be logged.
                if ((pobj.optString("packageName").equalsIgnoreCase(panel.getPackageName()))) {
                    Log.i("cmlogs", "CranePanel purchasesUpdated orderid:" + p.a() + ", pstate:" + p.b());
                    boolean pstate = false;
                    // When p.b() is 1, a new row is written only if no row already has p.a() as
                    // its orderid; an existing row takes the update branch instead.
                    if (p.b() == 1) {
                        Cursor cursor = db.query("consumelog", null, "orderid = ?", new String[]{p.a()}, null, null, "_id");
                        if (cursor.getCount() <= 0) {
                            pstate = true;
                        }
                        cursor.close();
                    } else {
                        // Any other p.b() value always inserts a row; 2 also shows the
                        // am_billingreserved message.
                        if (p.b() == 2) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(panel);
                            String str = panel.getString(R.string.am_billingreserved);
                            builder.setMessage(str);
                            builder.setPositiveButton("OK", new DismissListener());
                            builder.show();
                        }
                        pstate = true;
                    }
                    if (pstate == true)
                    {
                        ArrayList<String> listItems = p.c();
                        Date insertedDateTime = new Date();
                        ContentValues values = new ContentValues();
                        values.put("orderid", p.a());
                        values.put("productid", listItems.get(0));
                        values.put("itemdetail", "");
                        values.put("itempurchase", p.a);
                        // Takes the token field, falls back to purchaseToken, and uses optString's
                        // empty default when both are absent.
                        values.put("ptoken",pobj.optString("token", pobj.optString("purchaseToken")));
                        values.put("signature", p.b);
                        values.put("rescode", 0);
                        // New rows start at rstate 0 and record the current time in xtmills, which
                        // consumeRestItems uses to drop rows older than three days.
                        values.put("rstate", 0);
                        values.put("pstate", p.b());
                        values.put("xtmills", insertedDateTime.getTime());
                        db.insert("consumelog", null, values);
                    } else {
                        // Order already logged: mark as purchased and notify
                        ContentValues values = new ContentValues();
                        // The existing row goes back to rstate 0 with pstate 1, so
                        // queryPendingItemDetails re-reads its details and consumePendingTokens,
                        // which only takes pstate 1, can consume it.
                        values.put("rstate", 0);
                        values.put("pstate", 1);
                        db.update("consumelog", values, "orderid = ?", new String[]{p.a()});
                        AlertDialog.Builder builder = new AlertDialog.Builder(panel);
                        String str = panel.getString(R.string.am_pointadded);
                        builder.setMessage(str);
                        builder.setPositiveButton("OK", new IgnoreClickListener());
                        builder.show();
                    }
                    // Counts logged purchases for the log line only.
                    buycount++;

                }
            }
            Log.i("cmlogs", "1st buycount:" + Integer.toString(buycount));
            db.close();
        }
    }

    /**
     * Called after billing setup succeeds and after each successful purchase update. If
     * billingClient.q() is true, it calls s with a PurchaseRestoreListener. It then drops expired
     * rows and starts the detail query when any rows remain.
     */
    public static void consumeRestItems(CranePanel activity) {
        java.util.Date currentDateTime = new java.util.Date();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
        final CranePanel panel = activity;
        Log.i("cmlogs", "consumeRestItem started. date:" + currentDateTime.getTime());
        // The restore call depends on q() returning true; the cleanup below runs either way.
        if (panel.billingClient.q()) {
            Log.i("cmlogs", "consumeRestItem BillingClient is ready.");
            panel.billingClient.s(new PurchaseRestoreListener(activity));

        }
        // The delete below removes rows whose xtmills is older than now minus 259200000 ms; for
        // now = T, any row inserted before T - 259200000 is gone.
        final SQLiteDatabase db = new ConsumeLogDbHelper(panel).getWritableDatabase();
        // delete entries older than three days
        db.delete("consumelog", "xtmills < ?", new String[]{Long.toString(currentDateTime.getTime() - 86400000 * 3)});
        Cursor cursor = db.query("consumelog", null, null, null, null, null, "_id");
        // If entries remain, read their item details
        if (cursor.getCount() > 0) {
            // Runs when rows of any rstate remain, although queryPendingItemDetails itself only
            // acts on rows at rstate 0.
            panel.queryPendingItemDetails();
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns true when filePathCallback was kept, for the picker launched now or once the storage
     * permission is granted. When it returns false, the callback is not held.
     */
    public final Boolean openFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // Without storage permission, the callback is stored and answered later by
        // onRequestPermissionsResult or by the rationale dialog.
        if (ContextCompat.checkSelfPermission(this,"android.permission.READ_EXTERNAL_STORAGE") != 0) {
            this.fileCallback = filePathCallback;
            boolean requirePermissionResult = Build.VERSION.SDK_INT >= 33
                    || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", "android.permission.READ_EXTERNAL_STORAGE");

            // When a rationale should be shown, a dialog explains it; cancelling the dialog hands
            // the page null and clears the stored callback.
            if (requirePermissionResult && Build.VERSION.SDK_INT >= 23
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.am_nopermstorage);
                builder.setPositiveButton(R.string.btn_yes, new StoragePermissionListener(this));
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        CranePanel.this.fileCallback.onReceiveValue(null);
                        CranePanel.this.fileCallback = null;
                    }
                });
                builder.show();
                return true;
            }
            // Request code 1 is the only code that onRequestPermissionsResult handles; a grant
            // comes back here through the permission branch below.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
        } else {
            // A different callback still pending is answered with null first, so the earlier
            // chooser request is not left open.
            if (this.fileCallback != null && this.fileCallback != filePathCallback) {
                this.fileCallback.onReceiveValue(null);
                this.fileCallback = null;
            }
            // Launch file chooser
            this.fileCallback = filePathCallback;
            Intent intent;
            try {
                // Opens an image picker with request code 1, and onActivityResult answers the
                // stored callback.
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
            catch (ActivityNotFoundException e) {
                // If no app can pick images, the callback is dropped and false is returned, so the
                // WebView knows it was not kept.
                this.fileCallback = null;
                return false;
            }
            return true;
        }
        // Reached after the permission request; the callback stays stored until the result
        // arrives.
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri[] path = null;
        // Request code 1 here is the image picker; the permission request uses the same number
        // through a separate callback.
        if (requestCode == 1) {
            Log.i("wvfile","resultcode:" + resultCode);
            // no pending file chooser callback
            if (this.fileCallback == null) {
                return;
            }
            // -1 is RESULT_OK; any other result, such as a cancel, answers the callback with null.
            if (resultCode != -1) {
                this.fileCallback.onReceiveValue(path);
                this.fileCallback = null;
            } else {
                Log.i("wvfile","resultOK");
                // result OK and create result
                if (data != null) {
                    // parseResult turns the returned intent into the Uri array that the page
                    // receives.
                    path = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    this.fileCallback.onReceiveValue(path);
                } else {
                    this.fileCallback.onReceiveValue(null);
                }
                this.fileCallback = null;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        // A pending URL is opened in a Chrome custom tab once per resume. Both it and
        // MainActivity.pendingUrl are cleared before the launch, so a later resume does not open
        // it again.
        String url = pendingChromeUrl;
        if (url != null) {
            pendingChromeUrl = null;
            MainActivity.pendingUrl = null;
            openInChromeTab(this, url);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers acts on all WebViews in the process, not only this one, which is why
            // onResume calls resumeTimers.
            webView.onPause();
            // Release timer core resource
            webView.pauseTimers();
            // Stop webview contents
            webView.stopLoading();
        }

    }


    /**
     * Opens the URL in a Chrome custom tab as a new task. NO_HISTORY keeps the tab out of the back
     * stack once the user leaves it.
     */
    public static void openInChromeTab(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        Intent intent = (builder.build()).intent;
        // The intent is tied to the Chrome package, so no other browser is offered.
        intent.setPackage("com.android.chrome");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setData(Uri.parse(url));
        ContextCompat.startActivity(context, intent, null);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request with code 1 is handled, and a denial hands the page null.
        if ((requestCode != 1)) { return; }
        // A grant calls openFileChooser again with the stored callback; permission is now held, so
        // that call launches the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFileChooser(this.fileCallback);
        } else if (this.fileCallback != null) {
            this.fileCallback.onReceiveValue(null);
            this.fileCallback = null;
        }
    }

    /**
     * Runs on the WebView's JavaScript thread, not the main thread. The getters report the three
     * preference switches as 1 or 0 and default to 1 when unset.
     */
    public static final class JavascriptBridge {
        public final CranePanel activity;

        public JavascriptBridge(CranePanel activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public int getLight() {
            Context cnt = this.activity;
            // An unset key reads as true, so a fresh install reports 1 for light, vibe and sound.
            return PreferenceManager.getDefaultSharedPreferences(cnt).getBoolean(cnt.getString(R.string.apprefs_light_key), true) ? 1 : 0;

        }

        @JavascriptInterface
        public int getVibe() {
            Context cnt = this.activity;
            return PreferenceManager.getDefaultSharedPreferences(cnt).getBoolean(cnt.getString(R.string.apprefs_vibe_key), true) ? 1 : 0;

        }

        @JavascriptInterface
        public int getSound() {
            Context cnt = this.activity;
            return PreferenceManager.getDefaultSharedPreferences(cnt).getBoolean(cnt.getString(R.string.apprefs_sound_key), true) ? 1 : 0;

        }

        @JavascriptInterface
        public void setLight(int opval) {
            Context cnt = this.activity;
            // Any positive value stores true; 0 or a negative value stores false, so setLight(2)
            // stores true and setLight(-1) stores false.
            PreferenceManager.getDefaultSharedPreferences(cnt).edit().putBoolean(cnt.getString(R.string.apprefs_light_key), opval > 0).apply();
        }

        @JavascriptInterface
        public void setVibe(int opval) {
            Context cnt = this.activity;
            PreferenceManager.getDefaultSharedPreferences(cnt).edit().putBoolean(cnt.getString(R.string.apprefs_vibe_key), opval > 0).apply();
        }

        @JavascriptInterface
        public void setSound(int opval) {
            Context cnt = this.activity;
            PreferenceManager.getDefaultSharedPreferences(cnt).edit().putBoolean(cnt.getString(R.string.apprefs_sound_key), opval > 0).apply();
        }

        @JavascriptInterface
        public void closeWindow() {
            // Closes the activity from page script, just as navigating to index.php does.
            activity.finish();
        }

        @JavascriptInterface
        public  void setToken(String instoken) {
            // The token is read when the Amazon start URL is intercepted, so it has to be set
            // before that navigation.
            activity.paymentToken = instoken;
        }

        @JavascriptInterface
        public void trackEvent(String eventStr, int eventVal) {
            // Only writes a log line; the event name and value are not sent anywhere else.
            Log.i("jsix","trackevent:" + eventStr + ", money:" + Integer.toString(eventVal));
        }

        @JavascriptInterface
        public void chargeCoin(String crcsku) {
            // Asks for details of one in-app product; ChargeCoinSkuListener gets the result when
            // billingClient.q() is true, otherwise the service-unavailable dialog is shown.
            ArrayList skus = new ArrayList();
            skus.add(crcsku);
            final CranePanel panel = activity;
            com.android.billingclient.api.d_2.a_2 queryItemDetails = new com.android.billingclient.api.d_2.a_2();
            queryItemDetails.b = new ArrayList<String>(skus);
            queryItemDetails.a = "inapp";
            if (panel.billingClient.q()) {
                panel.billingClient.t(queryItemDetails.a(), new ChargeCoinSkuListener(panel));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(panel);
                String str = panel.getString(R.string.am_billngserviceunavailable);
                builder.setMessage(str);
                builder.setPositiveButton("OK", new BillingUnavailableOkListener());
                builder.show();
            }

        }
    }

    /** Reloads the page, so it shows the points that the server just added. */
    public final class RefreshPointsTask implements Runnable {
        public final Callback callback;

        public RefreshPointsTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            webView.reload();
        }
    }

    /** Doubles the retry delay and reports the rows that are left again. */
    public final class PointsMultiplierTask implements Runnable {
        public final Callback callback;

        public PointsMultiplierTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // The delay is doubled before the pass runs, so the response to this pass checks and
            // posts with the larger value.
            retryDelayMs = retryDelayMs * 2;
            reportPurchasesToServer();
        }
    }

    /** Shows the status of a purchase report, unless it is SUCCESS. */
    public final class BillingErrorTask implements Runnable {
        public final Callback callback;
        public final String status;

        public BillingErrorTask(Callback callback, String status) {
            this.callback = callback;
            this.status = status;
        }

        @Override
        public void run() {
            // The comparison ignores case, so success and Success are not shown either.
            if (!status.equalsIgnoreCase("SUCCESS")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(getString(R.string.am_billingerror) + status);
                builder.setPositiveButton("OK", new BillingErrorOkListener());
                builder.show();
            }
        }
    }

    /** The purchase report got no answer; the row stays in rstate 2 for the next start. */
    public final class ServerNoResponseTask implements Runnable {
        public final Callback callback;

        public ServerNoResponseTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getString(R.string.am_servernoresponse));
            builder.setPositiveButton("OK", new NoOpDialogClickListener2());
            builder.show();
        }
    }
}
