/*
 * Walks a new user's mail-login path. From p_reg1 it goes back to p_reg0, agrees to the terms and
 * opens p_reg3, then sends the address to passrequest, the password to passauth and the account
 * link to glogreg. Replies are scripted per endpoint, and each failure must raise its own alert.
 * The alert helper checks this by waiting for a dialog newer than the last one seen.
 */
package com.beltanor.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.register.HttpClientProvider;

import java.io.IOException;
import java.time.Duration;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MailLoginTest {
    private static final String SUCCESS = "{\"status\":\"SUCCESS\"}";

    @Rule
    public final TestServer server = new TestServer();

    private MainActivity activity;
    private AlertDialog lastAlert;

    @Before
    public void openMailLoginPage() {
        server.reply("countries", "{\"status\":\"SUCCESS\",\"country\":[[\"0\",\"\",\"\",\"\",\"(none)\"],"
                + "[\"1\",\"JP\",\"\",\"\",\"Japan\"],[\"2\",\"US\",\"\",\"\",\"United States\"]]}");
        // usertype 0 makes the launch stop on page p_reg1, where the mail path starts.
        server.reply("checklogin", "{\"status\":\"SUCCESS\",\"ssid\":\"S1\",\"userid\":\"7\",\"usertype\":\"0\","
                + "\"svrmsg\":\"\",\"altmsg\":\"\",\"alturl\":\"\"}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> visible(R.id.p_reg1));
        click(R.id.reg_prev);
        assertTrue(visible(R.id.p_reg0));
        ((CheckBox) activity.findViewById(R.id.reg_agree)).setChecked(true);
        click(R.id.reg_maillogin);
        assertTrue(visible(R.id.p_reg3));
    }

    /**
     * The static client field that linkAccountAlertsEachReply replaces is set back to null after
     * every test.
     */
    @After
    public void resetClient() {
        HttpClientProvider.httpClient = null;
    }

    @Test
    public void mailLoginLinksAccountAndOpensWebView() {
        server.reply("passrequest", SUCCESS).reply("passauth", SUCCESS).reply("glogreg", SUCCESS);
        sendMail("a@b.c");
        // passrequest gets the device language and the typed address. On SUCCESS, page p_reg4b is
        // shown and the progress dialog dismissed.
        JSONObject post = server.lastPost("passrequest");
        assertEquals(Locale.getDefault().getLanguage(), post.optString("language"));
        assertEquals("a@b.c", post.optString("mailadd"));
        assertTrue(visible(R.id.p_reg4b));
        TestServer.await(() -> !activity.progressDialog.isShowing());

        ((EditText) activity.findViewById(R.id.reg_authpass)).setText("pw1");
        click(R.id.reg_doauthpass);
        // One click on reg_doauthpass posts passauth with address and password and, on its
        // SUCCESS, posts glogreg with the uuid and the same address.
        post = server.lastPost("passauth");
        assertEquals("a@b.c", post.optString("mailadd"));
        assertEquals("pw1", post.optString("pass"));
        post = server.lastPost("glogreg");
        String uuid = activity.uuidProvider.getOrCreateUuid();
        assertEquals(uuid, post.optString("uuid"));
        assertEquals("a@b.c", post.optString("mailadd"));

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Once glogreg succeeds, userType turns "1" and the switch to p_webview is posted at least
        // 500 ms ahead. The test waits for that task, checks the web page is still hidden, then
        // advances the clock 500 ms.
        TestServer.await(() -> "1".equals(activity.userType)
                && main.getLastScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 500);
        assertFalse(visible(R.id.p_webview));
        main.idleFor(Duration.ofMillis(500));
        assertTrue(visible(R.id.p_webview));
        // This start URL has only m, uuid and ssid, without the l and afid that the launch-time
        // load carries.
        assertEquals(activity.getString(R.string.url_start) + "?m=ap&uuid=" + uuid + "&ssid=S1",
                shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void mailRequestChecksAddressAndAlertsEachReply() {
        // Each address here fails the app's own check with regerr_badmailaddress. The single
        // passrequest post counted below shows that none of them reached the server.
        for (String bad : new String[] {"ab", "a@@b", "@b", "a@", "a@b@c"}) {
            sendMail(bad);
            alert(R.string.regerr_badmailaddress);
        }
        // NOUSER raises regerr_nomatch, yet p_reg4b is still shown; reg_frommail then returns to
        // p_reg3.
        server.reply("passrequest", "{\"status\":\"NOUSER\"}");
        sendMail("a@b");
        alert(R.string.regerr_nomatch);
        assertEquals(1, server.posts("passrequest").size());
        assertTrue(visible(R.id.p_reg4b));
        click(R.id.reg_frommail);
        assertTrue(visible(R.id.p_reg3));
        assertFalse(visible(R.id.p_reg4b));

        // A non-JSON reply raises am_servererr, whose OK finishes the activity. With the server
        // stopped, the next send raises am_servernoresponse.
        server.reply("passrequest", "oops");
        sendMail("a@b");
        alert(R.string.am_servererr).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        server.stop();
        sendMail("a@b");
        alert(R.string.am_servernoresponse);
    }

    /**
     * passauth's DUPLICATEUSER, NOMATCH, non-JSON and no-answer cases each raise their alert.
     * Because passauth never succeeds, glogreg is never posted.
     */
    @Test
    public void passAuthAlertsEachReply() {
        server.reply("passrequest", SUCCESS);
        sendMail("a@b");
        expectAuth("{\"status\":\"DUPLICATEUSER\"}", R.string.regerr_duplicateuser);
        expectAuth("{\"status\":\"NOMATCH\"}", R.string.regerr_nomatch);
        expectAuth("oops", R.string.am_servererr);
        server.stop();
        click(R.id.reg_doauthpass);
        alert(R.string.am_servernoresponse);
        assertTrue(server.posts("glogreg").isEmpty());
    }

    @Test
    public void linkAccountAlertsEachReply() {
        server.reply("passrequest", SUCCESS).reply("passauth", SUCCESS);
        sendMail("a@b");
        server.reply("glogreg", "{\"status\":\"DUPLICATEUSER\"}");
        click(R.id.reg_doauthpass);
        alert(R.string.regerr_duplicateuser);
        // NG from glogreg raises no alert; it shows p_reg4a and dismisses the progress dialog.
        server.reply("glogreg", "{\"status\":\"NG\"}");
        click(R.id.reg_doauthpass);
        TestServer.await(() -> visible(R.id.p_reg4a));
        assertFalse(activity.progressDialog.isShowing());
        server.reply("glogreg", "oops");
        click(R.id.reg_doauthpass);
        alert(R.string.am_servererr);
        // The interceptor fails only glogreg requests, so passauth still succeeds and the
        // no-answer case is reached at the link step.
        HttpClientProvider.httpClient = HttpClientProvider.getHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("glogreg")) {
                throw new IOException("no answer");
            }
            return chain.proceed(chain.request());
        }).build();
        click(R.id.reg_doauthpass);
        alert(R.string.am_servernoresponse);
        // None of these failures moves userType off the new user's "0".
        assertEquals("0", activity.userType);
    }

    private void expectAuth(String reply, int message) {
        server.reply("passauth", reply);
        click(R.id.reg_doauthpass);
        alert(message);
    }

    private void sendMail(String address) {
        ((EditText) activity.findViewById(R.id.reg_authmail)).setText(address);
        click(R.id.reg_gloginfrommail);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for a new alert and checks its message. */
    private AlertDialog alert(int message) {
        // The previous alert is kept so that a repeated message, such as the five bad addresses,
        // must come from a new dialog rather than the one already matched.
        AlertDialog seen = lastAlert;
        TestServer.await(() -> {
            lastAlert = TestServer.latestAlert();
            return lastAlert != seen && lastAlert != null && lastAlert.isShowing();
        });
        assertEquals(activity.getString(message), TestServer.message(lastAlert));
        return lastAlert;
    }
}
