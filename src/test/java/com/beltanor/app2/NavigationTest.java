/*
 * Checks how MainActivity and CranePanel route URLs, answer back presses and serve their jsiX
 * bridge and file chooser. Links are fed straight to each WebView client's
 * shouldOverrideUrlLoading, and the result is read from the next started activity or the last
 * loaded URL. Shared helpers run the same host, settings and upload checks against either
 * activity. Static pending URLs and the recorded debugging switch are reset before each test, and
 * two shadows supply file-chooser parsing and record remote debugging.
 */
package com.beltanor.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Base of every app-host link below; links anywhere else follow the rules otherHosts checks.
     */
    private static final String H = "https://localhost:18080/";

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Both pending URLs and the debugging flag are static and outlive a test; a null flag lets
     * otherHosts prove the activity set it.
     */
    @Before
    public void clearPending() {
        MainActivity.pendingUrl = null;
        CranePanel.pendingChromeUrl = null;
        ShadowDebugWebView.debugging = null;
    }

    /**
     * An empty country list is enough here. usertype "0" waits for page p_reg1 and any other value
     * waits for the WebView's first load, so routing starts from a settled activity.
     */
    private ActivityController<MainActivity> mainController(String usertype) {
        server.reply("countries", "{\"status\":\"SUCCESS\",\"country\":[]}");
        server.reply("checklogin", "{\"status\":\"SUCCESS\",\"ssid\":\"S1\",\"userid\":\"U1\",\"usertype\":\""
                + usertype + "\",\"svrmsg\":\"\",\"altmsg\":\"\",\"alturl\":\"\"}");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // userType and the page or load are read together because the login reply is handled after
        // setup returns.
        TestServer.await(() -> usertype.equals(a.userType) && (usertype.equals("0")
                ? a.currentPageId == R.id.p_reg1 : shadowOf(a.webView).getLastLoadedUrl() != null));
        return c;
    }

    private MainActivity main(String usertype) {
        return mainController(usertype).get();
    }

    private CranePanel panel(int camver) {
        Intent intent = new Intent().putExtra("camver", camver).putExtra("ssid", "S1").putExtra("crid", "C9");
        return Robolectric.buildActivity(CranePanel.class, intent).setup().get();
    }

    /**
     * The query the app joins to its own links, for example m=ap&l=en&afid=A&uuid=U when the
     * language is en.
     */
    private static String query(String uuid, String afid) {
        return "m=ap&l=" + Locale.getDefault().getLanguage() + "&afid=" + afid + "&uuid=" + uuid;
    }

    /** The URL of the custom tab started next, or fails when the next start is none. */
    private static String nextTab(Activity a) {
        // A custom tab shows up as a started intent pinned to package com.android.chrome and
        // carrying the URL.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.chrome", i.getPackage());
        return i.getDataString();
    }

    /**
     * true means the activity took the URL itself instead of letting the WebView load it.
     */
    private static boolean go(WebView w, String url) {
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
    }

    /** A .pdf link on the app host goes to ACTION_VIEW, with the app's query joined. */
    private static void pdf(Activity a, WebView w) {
        assertTrue(go(w, H + "docs/rules.pdf"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(H + "docs/rules.pdf?m=ap"));
    }

    /** The fixed credentials go to the app host alone; another host's challenge is cancelled. */
    private static void auth(WebView w) {
        // Each host's challenge records its name on proceed or "cancel" otherwise, so the list
        // shows which host got credentials.
        List<String> answers = new ArrayList<>();
        for (String host : new String[] {"localhost", "example.com"}) {
            shadowOf(w).getWebViewClient().onReceivedHttpAuthRequest(w, new HttpAuthHandler() {
                @Override
                public void proceed(String user, String password) {
                    answers.add(host);
                }

                @Override
                public void cancel() {
                    answers.add("cancel");
                }
            }, host, "realm");
        }
        assertEquals(List.of("localhost", "cancel"), answers);
    }

    /** mailto, a payment host, an outer host, HTTP auth and an SSL error, the same in both activities. */
    private static void otherHosts(Activity a, WebView w) {
        // FALSE, not null, shows the activity switched remote debugging off during setup.
        assertEquals(Boolean.FALSE, ShadowDebugWebView.debugging);
        ShadowActivity sa = shadowOf(a);
        assertTrue(go(w, "mailto:x@example.com"));
        Intent mail = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:x@example.com", mail.getDataString());
        assertTrue(go(w, "tel:12"));
        assertEquals("tel:12", sa.getNextStartedActivity().getDataString());
        auth(w);
        // A link to the payment host is loaded inside the WebView and starts no activity.
        String pay = "https://www.paypal.com/pay?x=1";
        assertTrue(go(w, pay));
        assertEquals(pay, shadowOf(w).getLastLoadedUrl());
        assertNull(sa.getNextStartedActivity());
        // Any other outer host goes to ACTION_VIEW unchanged.
        assertTrue(go(w, "https://example.com/a"));
        Intent view = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
        boolean[] cancelled = {false};
        // The SSL error is answered with cancel, and a null error object is enough to reach it.
        shadowOf(w).getWebViewClient().onReceivedSslError(w, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    /** get/set of Light, Vibe and Sound through the page's jsiX, read with the bridge's own class. */
    private static void settings(Activity a, Object bridge) throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        for (String name : new String[] {"Light", "Vibe", "Sound"}) {
            // Keys are apprefs_ plus the lower-cased name, for example apprefs_light.
            String key = "apprefs_" + name.toLowerCase();
            java.lang.reflect.Method get = bridge.getClass().getMethod("get" + name);
            java.lang.reflect.Method set = bridge.getClass().getMethod("set" + name, int.class);
            // Each setting reads 1 before any set. After set 0, 2 and -1 it reads 0, 1 and 0, and
            // set 0 stores false, so a boolean is stored rather than the number.
            assertEquals(name, 1, get.invoke(bridge));
            set.invoke(bridge, 0);
            assertFalse(name, prefs.getBoolean(key, true));
            assertEquals(name, 0, get.invoke(bridge));
            set.invoke(bridge, 2);
            assertEquals(name, 1, get.invoke(bridge));
            set.invoke(bridge, -1);
            assertEquals(name, 0, get.invoke(bridge));
        }
    }

    /**
     * No permission: request code 1, granted: the chooser, whose file reaches the page; then a
     * cancel; then, the permission gone, a request the system cancels hands the page null.
     */
    private static void fileUpload(Activity a, WebView w) {
        ShadowActivity sa = shadowOf(a);
        List<Uri[]> got = new ArrayList<>();
        // Every value the page would receive is collected, null included.
        ValueCallback<Uri[]> cb = got::add;
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        assertTrue(shadowOf(w).getWebChromeClient().onShowFileChooser(w, cb, null));
        // Without the storage permission the chooser is not opened yet; the permission is
        // requested with request code 1.
        assertEquals(1, sa.getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(storage);
        // The grant makes the activity open the ACTION_PICK chooser, also with request code 1.
        a.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        // An OK result with a content URI hands the page a one-item array holding it.
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, got.size());
        assertEquals(picked, got.get(0)[0]);

        assertTrue(shadowOf(w).getWebChromeClient().onShowFileChooser(w, cb, null));
        // A cancelled pick hands the page null.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, got.size());
        assertNull(got.get(1));

        // With the permission denied, the chooser call still returns true and hands null during
        // the call.
        shadowOf(a.getApplication()).denyPermissions(storage);
        assertTrue(shadowOf(w).getWebChromeClient().onShowFileChooser(w, cb, null));
        assertEquals(3, got.size());
        assertNull(got.get(2));
    }

    /** WebView's provider is missing under Robolectric: parse the picker's result as Chromium does. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static final class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            return uri == null ? null : new Uri[] {uri};
        }
    }

    /** Records the remote-debugging switch, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static final class ShadowDebugWebView extends ShadowWebView {
        /**
         * Null until the activity calls setWebContentsDebuggingEnabled; it is static because that
         * WebView method is.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /**
     * Returns the activity's onKeyDown result, which is true when it handled back.
     */
    private static boolean back(Activity a) {
        return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static AlertDialog backToDialog(Activity a) {
        back(a);
        // The exit question must be the newest alert.
        AlertDialog d = TestServer.latestAlert();
        assertEquals(a.getString(R.string.am_finishapplication), TestServer.message(d));
        return d;
    }

    private static void yes(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainRoutesAppHostUrls() {
        MainActivity a = main("1");
        WebView w = a.webView;
        String uuid = a.uuidProvider.getOrCreateUuid();
        // A plain app-host link is reloaded with the app query joined by & after its own a=1 and
        // reported as handled.
        assertTrue(go(w, H + "top.php?a=1"));
        String rewritten = H + "top.php?a=1&" + query(uuid, a.appsFlyerUid);
        assertEquals(rewritten, shadowOf(w).getLastLoadedUrl());
        // A link already carrying m=ap is left to the WebView, so the last loaded URL stays the
        // rewritten one.
        assertFalse(go(w, H + "x.php?m=ap&uuid=u"));
        assertEquals(rewritten, shadowOf(w).getLastLoadedUrl());

        // news/ links go to a custom tab with target=blank added.
        assertTrue(go(w, H + "news/1"));
        assertEquals(H + "news/1?target=blank", nextTab(a));
        // play.php opens CranePanel with camver 0, the session's ssid, the link's crid and the
        // user type; play2.php gives camver 1.
        assertTrue(go(w, H + "play.php?crid=C3"));
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(CranePanel.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("camver", -1));
        assertEquals("S1", play.getStringExtra("ssid"));
        assertEquals("C3", play.getStringExtra("crid"));
        assertEquals("1", play.getStringExtra("usertype"));
        assertTrue(go(w, H + "play2.php?crid=C4"));
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("camver", -1));
        // fraudnet links open in a custom tab with the app query.
        assertTrue(go(w, H + "paypal/fraudnet_x"));
        assertTrue(nextTab(a).startsWith(H + "paypal/fraudnet_x?m=ap"));
        ((MainActivity.JsBridge) shadowOf(w).getJavascriptInterface("jsiX")).setToken("T7");
        // The amzstart link ends with the uuid and rc set to the token the page passed through
        // jsiX.setToken.
        assertTrue(go(w, H + "amazon/amzstart.php"));
        assertTrue(nextTab(a).endsWith("&uuid=" + uuid + "&rc=T7"));
        pdf(a, w);
    }

    @Test
    @Config(shadows = ShadowDebugWebView.class)
    public void mainKeepsOrSendsOutOtherUrls() {
        MainActivity a = main("1");
        otherHosts(a, a.webView);
        // kiyakuWebView applies the same credential rule.
        auth(a.kiyakuWebView);
    }

    @Test
    public void mainBridgeStoresSettings() throws Exception {
        MainActivity a = main("1");
        settings(a, shadowOf(a.webView).getJavascriptInterface("jsiX"));
    }

    /**
     * Back walks WebView history first. On a wppstart page, back loads the page its uuu parameter
     * names, or url_start when there is none. Only after that does back ask to exit.
     */
    @Test
    public void mainBackGoesThroughHistoryThenPaypalStartThenExit() {
        MainActivity a = main("1");
        WebView w = a.webView;
        // Two pushed entries make back step from b.php to a.php and report it handled.
        shadowOf(w).pushEntryToHistory(H + "a.php");
        shadowOf(w).pushEntryToHistory(H + "b.php");
        assertTrue(back(a));
        assertEquals(H + "a.php", w.getUrl());

        String uuid = a.uuidProvider.getOrCreateUuid();
        // uuu decodes to H + "my.php?p=1", and back loads it with &uuid=U&ssid=S1 added.
        go(w, H + "paypal/wppstart.php?uuu=" + Uri.encode(H + "my.php?p=1"));
        back(a);
        assertEquals(H + "my.php?p=1&uuid=" + uuid + "&ssid=S1", shadowOf(w).getLastLoadedUrl());
        go(w, H + "paypal/wppstart.php");
        back(a);
        String start = shadowOf(w).getLastLoadedUrl();
        assertEquals(a.getString(R.string.url_start) + "?m=ap&uuid=" + uuid + "&ssid=S1", start);

        // Confirming exit stores userrecognition as true and finishes.
        yes(backToDialog(a));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("userrecognition", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void mainBackOfNewUserGoesToFirstStepThenExit() {
        MainActivity a = main("0");
        a.findViewById(R.id.reg_prev).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.p_reg0).getVisibility());
        // A new user on p_reg0 is brought back to p_reg1 without any alert, and only back from
        // there asks to exit.
        back(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.p_reg1).getVisibility());
        assertNull(TestServer.latestAlert());
        yes(backToDialog(a));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("userrecognition", false));
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void mainFileUpload() {
        MainActivity a = main("1");
        fileUpload(a, a.webView);
    }

    /**
     * MainActivity opens its own pendingUrl in a custom tab and clears both pending URLs, so the
     * later resume starts nothing.
     */
    @Test
    public void mainOpensPendingUrlOnceOnResume() {
        MainActivity.pendingUrl = "https://example.com/p";
        CranePanel.pendingChromeUrl = "https://example.com/q";
        ActivityController<MainActivity> c = mainController("1");
        assertEquals("https://example.com/p", nextTab(c.get()));
        assertNull(MainActivity.pendingUrl);
        assertNull(CranePanel.pendingChromeUrl);
        c.pause().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    /**
     * camver 1 selects url_play2 with the same m, l, crid, uuid, ssid query.
     */
    @Test
    public void panelLoadsPlay2ForCamver1() {
        CranePanel p = panel(1);
        assertEquals(p.getString(R.string.url_play2) + "?m=ap&l=" + p.locale.getLanguage() + "&crid=C9&uuid="
                + p.deviceIdProvider.getOrCreateUuid() + "&ssid=S1", shadowOf(p.webView).getLastLoadedUrl());
    }

    @Test
    public void panelRoutesAppHostUrls() {
        CranePanel p = panel(0);
        WebView w = p.webView;
        String uuid = p.deviceIdProvider.getOrCreateUuid();
        // Unlike the main case this link has no query, so the app query follows a ?; news/1?a=1
        // gains &target=blank.
        assertTrue(go(w, H + "top.php"));
        assertEquals(H + "top.php?" + query(uuid, p.appsFlyerUid), shadowOf(w).getLastLoadedUrl());
        assertTrue(go(w, H + "news/1?a=1"));
        assertEquals(H + "news/1?a=1&target=blank", nextTab(p));
        assertTrue(go(w, H + "paypal/fraudnet_x"));
        assertTrue(nextTab(p).startsWith(H + "paypal/fraudnet_x?m=ap"));
        ((CranePanel.JavascriptBridge) shadowOf(w).getJavascriptInterface("jsiX")).setToken("T7");
        assertTrue(go(w, H + "amazon/amzstart.php"));
        assertTrue(nextTab(p).endsWith("&uuid=" + uuid + "&rc=T7"));
        pdf(p, w);
        // index.php on the app host finishes the panel instead of loading.
        assertTrue(go(w, H + "index.php"));
        assertTrue(p.isFinishing());
    }

    @Test
    @Config(shadows = ShadowDebugWebView.class)
    public void panelKeepsOrSendsOutOtherUrlsAndBackReloadsPlay() {
        CranePanel p = panel(0);
        otherHosts(p, p.webView);
        // The panel handles back by reloading the play URL built from its extras.
        assertTrue(back(p));
        assertEquals(p.getString(R.string.url_play) + "?m=ap&l=" + p.locale.getLanguage() + "&crid=C9&uuid="
                + p.deviceIdProvider.getOrCreateUuid() + "&ssid=S1", shadowOf(p.webView).getLastLoadedUrl());
    }

    @Test
    public void panelBridgeStoresSettingsAndCloses() throws Exception {
        CranePanel p = panel(0);
        Object bridge = shadowOf(p.webView).getJavascriptInterface("jsiX");
        // The panel's bridge stores settings the same way, and its closeWindow finishes the
        // activity.
        settings(p, bridge);
        ((CranePanel.JavascriptBridge) bridge).closeWindow();
        assertTrue(p.isFinishing());
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void panelFileUpload() {
        CranePanel p = panel(0);
        fileUpload(p, p.webView);
    }

    @Test
    public void panelOpensPendingUrlOnceOnResume() {
        MainActivity.pendingUrl = "https://example.com/p";
        CranePanel.pendingChromeUrl = "https://example.com/q";
        // The panel opens CranePanel.pendingChromeUrl rather than MainActivity's, yet also clears
        // both; an Intent without extras is enough for this.
        ActivityController<CranePanel> c = Robolectric.buildActivity(CranePanel.class, new Intent()).setup();
        assertEquals("https://example.com/q", nextTab(c.get()));
        assertNull(MainActivity.pendingUrl);
        assertNull(CranePanel.pendingChromeUrl);
        c.pause().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
