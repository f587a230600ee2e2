/*
 * Drives MainActivity's start-up login check against scripted replies and checks each outcome.
 * Every launch posts to countries and checklogin. The checklogin reply's status and usertype
 * decide between loading the start page, showing a registration page, asking about an alternate
 * site or a return, and alerting then finishing. The helpers wait for an alert by its exact
 * message, click its button and drain the main looper, so the click's posted work runs before the
 * asserts.
 */
package com.beltanor.app2;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.appsflyer.AppsFlyerProperties;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginCheckTest {
    private static final String COUNTRIES = "{\"status\":\"SUCCESS\",\"country\":[[\"0\",\"\",\"\",\"\",\"-\"],"
            + "[\"1\",\"JP\",\"\",\"\",\"Japan\"],[\"2\",\"US\",\"\",\"\",\"United States\"]]}";

    @Rule
    public final TestServer server = new TestServer();

    /**
     * AppsFlyer's user id and MainActivity.pendingUrl are static, so each test starts with them
     * cleared and with both replies defaulting to a registered user's SUCCESS.
     */
    @Before
    public void reset() {
        AppsFlyerProperties.getInstance().set("AppUserId", null);
        MainActivity.pendingUrl = null;
        server.reply("countries", COUNTRIES).reply("checklogin", login("SUCCESS", "1", ""));
    }

    /**
     * Builds a full checklogin reply in which only status, usertype and svrmsg vary. ssid S7,
     * userid U5 and the altmsg/alturl pair stay fixed for the asserts.
     */
    private static String login(String status, String usertype, String svrmsg) {
        return "{\"status\":\"" + status + "\",\"ssid\":\"S7\",\"userid\":\"U5\",\"usertype\":\"" + usertype
                + "\",\"svrmsg\":\"" + svrmsg + "\",\"altmsg\":\"Moved\",\"alturl\":\"https://alt.example/\"}";
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Polls the shown dialogs until a showing AlertDialog carries exactly this message; the
     * one-slot array lets the lambda hand the match back.
     */
    private static AlertDialog dialog(String message) {
        AlertDialog[] found = {null};
        TestServer.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()
                        && message.equals(TestServer.message(d))) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Idling the main looper runs whatever the button's listener posted, such as a finish or a
     * follow-up request.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int page(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * A finished page alone leaves the splash up; the switch to p_webview waits for the splash
     * video to complete. A tap instead shows the progress dialog, and onPageFinished dismisses it
     * while showing the web page.
     */
    @Test
    public void splashEndsOnWebViewOnceThePageFinished() {
        MainActivity played = launch();
        shadowOf(played.webView).getWebViewClient().onPageFinished(played.webView, "https://localhost:18080/");
        assertEquals(View.VISIBLE, page(played, R.id.p_splash));
        VideoView video = played.findViewById(R.id.splashmovie);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, page(played, R.id.p_webview));
        assertEquals(View.GONE, page(played, R.id.p_splash));

        MainActivity tapped = launch();
        tapped.findViewById(R.id.p_splash).performClick();
        assertTrue(tapped.progressDialog.isShowing());
        assertEquals(View.VISIBLE, page(tapped, R.id.p_splash));
        shadowOf(tapped.webView).getWebViewClient().onPageFinished(tapped.webView, "https://localhost:18080/");
        assertFalse(tapped.progressDialog.isShowing());
        assertEquals(View.VISIBLE, page(tapped, R.id.p_webview));
    }

    @Test
    public void countryListFailuresAlert() {
        // A parseable reply with a status other than SUCCESS raises am_applicationerror and leaves
        // p_reg4a visible.
        server.reply("countries", "{\"status\":\"BUSY\",\"country\":[]}");
        // Only create() runs here. The last case of loginCheckFailuresAlertAndFinish shows the
        // login check running later, at start and resume.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).create().get();
        dialog(text(R.string.am_applicationerror));
        assertEquals(View.VISIBLE, page(other, R.id.p_reg4a));

        // A reply that is not JSON raises am_servererr, and a stopped server raises
        // am_servernoresponse; in both cases the OK button finishes the activity.
        server.reply("countries", "not json");
        MainActivity bad = Robolectric.buildActivity(MainActivity.class).create().get();
        click(dialog(text(R.string.am_servererr)), BUTTON_POSITIVE);
        assertTrue(bad.isFinishing());

        server.stop();
        MainActivity none = Robolectric.buildActivity(MainActivity.class).create().get();
        click(dialog(text(R.string.am_servernoresponse)), BUTTON_POSITIVE);
        assertTrue(none.isFinishing());
    }

    @Test
    public void loginCheckOpensStartPageForRegisteredUser() throws Exception {
        MainActivity a = launch();
        String uuid = a.uuidProvider.getOrCreateUuid();
        // The checklogin post carries the stored uuid, model as Build.MODEL/Build.VERSION.RELEASE
        // and v as the integer 2.
        JSONObject post = server.lastPost("checklogin");
        assertEquals(uuid, post.getString("uuid"));
        assertNotEquals("0000", post.getString("devid"));
        assertEquals(Build.MODEL + "/" + Build.VERSION.RELEASE, post.getString("model"));
        assertEquals(2, post.get("v"));

        // usertype 1 with SUCCESS loads url_start with l, afid, uuid and the reply's ssid. It also
        // stores ssid and userType, sets AppsFlyer's AppUserId to userid and shows no dialog.
        TestServer.await(() -> shadowOf(a.webView).getLastLoadedUrl() != null);
        assertEquals(a.getString(R.string.url_start) + "?m=ap&l=" + Locale.getDefault().getLanguage()
                + "&afid=" + a.appsFlyerUid + "&uuid=" + uuid + "&ssid=S7", shadowOf(a.webView).getLastLoadedUrl());
        assertEquals("S7", a.ssid);
        assertEquals("1", a.userType);
        assertEquals("U5", AppsFlyerProperties.getInstance().getString("AppUserId"));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    /**
     * usertype 0 with a svrmsg shows that text as an alert and then page p_reg1. The WebView stays
     * unloaded, and a user id already in AppsFlyer is not replaced by U5.
     */
    @Test
    public void newUserSeesServerMessageAndFirstRegistrationPage() {
        AppsFlyerProperties.getInstance().set("AppUserId", "OLD");
        server.reply("checklogin", login("SUCCESS", "0", "Welcome"));
        MainActivity a = launch();
        dialog("Welcome");
        TestServer.await(() -> page(a, R.id.p_reg1) == View.VISIBLE);
        assertEquals("0", a.userType);
        assertEquals("S7", a.ssid);
        assertEquals("OLD", AppsFlyerProperties.getInstance().getString("AppUserId"));
        assertNull(shadowOf(a.webView).getLastLoadedUrl());
    }

    /**
     * ALTERSITE shows altmsg. Its positive button opens alturl with ACTION_VIEW, and either button
     * finishes the activity.
     */
    @Test
    public void alterSiteYesOpensAltUrlAndBothAnswersFinish() {
        server.reply("checklogin", login("ALTERSITE", "1", ""));
        MainActivity yes = launch();
        click(dialog("Moved"), BUTTON_POSITIVE);
        Intent view = shadowOf(yes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://alt.example/", view.getDataString());
        assertTrue(yes.isFinishing());

        MainActivity no = launch();
        click(dialog("Moved"), BUTTON_NEGATIVE);
        assertNull(shadowOf(no).getNextStartedActivity());
        assertTrue(no.isFinishing());
    }

    /**
     * DISAPPROVAL asks with am_unsubscribed. Its positive button posts the uuid to return and
     * repeats the login check; its negative button finishes.
     */
    @Test
    public void disapprovalYesReturnsAndChecksAgainNoFinishes() throws Exception {
        server.reply("checklogin", login("DISAPPROVAL", "1", "")).reply("return", "{\"status\":\"SUCCESS\"}");
        MainActivity yes = launch();
        AlertDialog asked = dialog(text(R.string.am_unsubscribed));
        // The reply is switched before the click, so the repeated check succeeds and loads the
        // WebView, which makes two checklogin posts in all.
        server.reply("checklogin", login("SUCCESS", "1", ""));
        click(asked, BUTTON_POSITIVE);
        assertEquals(yes.uuidProvider.getOrCreateUuid(), server.lastPost("return").getString("uuid"));
        TestServer.await(() -> shadowOf(yes.webView).getLastLoadedUrl() != null);
        assertEquals(2, server.posts("checklogin").size());
        assertFalse(yes.isFinishing());

        server.reply("checklogin", login("DISAPPROVAL", "1", ""));
        MainActivity no = launch();
        click(dialog(text(R.string.am_unsubscribed)), BUTTON_NEGATIVE);
        assertTrue(no.isFinishing());
    }

    @Test
    public void loginCheckFailuresAlertAndFinish() {
        // Each row pairs a reply with the alert it must raise. NOGCMORSIMSERIAL gives
        // am_applicationerror; another status such as BUSY gives the server-error text with the
        // status appended; non-JSON gives am_servererr.
        String[][] cases = {
            {login("NOGCMORSIMSERIAL", "1", ""), text(R.string.am_applicationerror)},
            {login("BUSY", "1", ""), "A server error occurred. BUSY"},
            {"not json", text(R.string.am_servererr)}};
        for (String[] c : cases) {
            server.reply("checklogin", c[0]);
            MainActivity a = launch();
            click(dialog(c[1]), BUTTON_POSITIVE);
            assertTrue(c[1], a.isFinishing());
        }
        // A reply that stops after ssid: the server error alone, with no session taken from it.
        server.reply("checklogin", "{\"status\":\"SUCCESS\",\"ssid\":\"S7\"}");
        MainActivity partial = launch();
        click(dialog(text(R.string.am_servererr)), BUTTON_POSITIVE);
        assertNotEquals("S7", partial.ssid);
        assertTrue(partial.isFinishing());

        // The activity is created and its countries awaited while the server still answers. The
        // server is then stopped before start and resume, so the request that finds no answer is
        // the login check.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        TestServer.await(() -> controller.get().countryIds != null);
        server.stop();
        controller.start().resume();
        click(dialog(text(R.string.am_servernoresponse)), BUTTON_POSITIVE);
        assertTrue(controller.get().isFinishing());
    }
}
