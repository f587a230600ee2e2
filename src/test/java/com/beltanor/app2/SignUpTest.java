/*
 * Robolectric tests for the sign-up pages of MainActivity: agreement (p_reg0), form (p_reg1) and
 * terms/confirm (p_reg2). setUp stubs a three-row country list and a checklogin reply with
 * usertype "0", starts the activity and waits until countryIds is loaded and the form is showing.
 * The helpers click a view and drain the main looper, fill the form, and click and wait for a new
 * alert with a given message. The tests cover navigation, field visibility, validation alerts, and
 * the regist request and the handling of its replies.
 */
package com.beltanor.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Rule
    public final TestServer server = new TestServer();
    private MainActivity activity;

    @Before
    public void setUp() {
        MainActivity.pendingUrl = null;
        // Spinner position 0 is the placeholder row; positions 1 and 2 are Japan and United
        // States, posted as country "1" and "2".
        server.reply("countries", "{\"status\":\"SUCCESS\",\"country\":[[\"0\",\"\",\"\",\"\",\"(choose a country)\"],"
                + "[\"1\",\"JP\",\"\",\"\",\"Japan\"],[\"2\",\"US\",\"\",\"\",\"United States\"]]}");
        server.reply("checklogin", "{\"status\":\"SUCCESS\",\"ssid\":\"S1\",\"userid\":\"U1\",\"usertype\":\"0\","
                + "\"svrmsg\":\"\",\"altmsg\":\"\",\"alturl\":\"\"}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> activity.countryIds != null && shown(R.id.p_reg1));
    }

    @Test
    public void signUpRegistersAndLoadsStartPage() throws Exception {
        click(R.id.reg_prev);
        assertTrue(shown(R.id.p_reg0));
        ((CheckBox) activity.findViewById(R.id.reg_agree)).setChecked(true);
        click(R.id.reg_newregist);
        assertTrue(shown(R.id.p_reg1));
        fill(" Taro ", 1, R.id.reg_u18yes, "20050314");
        click(R.id.reg_next);
        assertTrue(shown(R.id.p_reg2));
        assertTrue(shown(R.id.reg_ok));
        assertEquals(activity.getString(R.string.url_kiyaku) + "?m=ap",
                shadowOf(activity.kiyakuWebView).getLastLoadedUrl());

        server.reply("regist", "{\"status\":\"SUCCESS\"}");
        click(R.id.reg_ok);
        JSONObject post = server.lastPost("regist");
        // Reads the uuid back from the provider; the check needs it to return the same value that
        // was posted.
        String uuid = activity.uuidProvider.getOrCreateUuid();
        assertEquals(uuid, post.getString("uuid"));
        assertEquals("Taro", post.getString("nickname"));
        assertEquals("1", post.getString("country"));
        assertEquals("2005/03/14", post.getString("birthday"));
        String start = activity.getString(R.string.url_start) + "?m=ap&uuid=" + uuid + "&ssid=S1";
        TestServer.await(() -> start.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        assertEquals("1", activity.userType);
    }

    @Test
    public void agreeAndTermsPagesNavigate() {
        click(R.id.reg_prev);
        expectAlert(R.id.reg_newregist, R.string.regerr_agree).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.p_reg0));
        assertFalse(shown(R.id.p_reg1));

        click(R.id.reg_terms);
        assertTrue(shown(R.id.p_reg2));
        assertTrue(shown(R.id.reg_close));
        assertFalse(shown(R.id.reg_ok));
        assertEquals(activity.getString(R.string.url_kiyaku) + "?m=ap",
                shadowOf(activity.kiyakuWebView).getLastLoadedUrl());
        click(R.id.reg_close);
        assertTrue(shown(R.id.p_reg1));

        fill("Taro", 2, 0, "");
        click(R.id.reg_next);
        assertTrue(shown(R.id.p_reg2));
        click(R.id.reg_ng);
        assertTrue(shown(R.id.p_reg1));
        assertFalse(shown(R.id.p_reg2));
    }

    @Test
    public void formShowsAndHidesItsParts() {
        EditText nickname = activity.findViewById(R.id.reg_nickname);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        nickname.requestFocus();
        keyboard.showSoftInput(nickname, 0);
        nickname.clearFocus();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        RadioGroup age = activity.findViewById(R.id.reg_u18);
        fill("Taro", 1, 0, "");
        assertTrue(shown(R.id.v_regu18));
        assertFalse(shown(R.id.v_regbirthday));
        age.check(R.id.reg_u18yes);
        assertTrue(shown(R.id.v_regbirthday));
        fill("Taro", 2, 0, "");
        assertFalse(shown(R.id.v_regu18));
        assertFalse(shown(R.id.v_regbirthday));
        assertEquals(-1, age.getCheckedRadioButtonId());
    }

    @Test
    public void invalidFormsShowTheirAlerts() {
        fill("", 2, 0, "");
        expectAlert(R.id.reg_next, R.string.regerr_nickname);
        fill("   ", 2, 0, "");
        expectAlert(R.id.reg_next, R.string.regerr_nickname);
        fill("abcdefghijklm", 2, 0, "");
        expectAlert(R.id.reg_next, R.string.regerr_nicktoolong);
        fill("Taro", 0, 0, "");
        expectAlert(R.id.reg_next, R.string.regerr_country);
        fill("Taro", 1, 0, "");
        expectAlert(R.id.reg_next, R.string.regerr_nou18);
        fill("Taro", 1, R.id.reg_u18yes, "20050230");
        expectAlert(R.id.reg_next, R.string.regerr_birthday);
        assertTrue(shown(R.id.p_reg1));
        assertFalse(shown(R.id.p_reg2));

        // A new activity is built with a failing country list and assigned to the field, so the
        // helpers target it; the form must then reject any country.
        server.reply("countries", "{\"status\":\"FAILED\",\"country\":[]}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> says(R.string.am_applicationerror));
        ((EditText) activity.findViewById(R.id.reg_nickname)).setText("Taro");
        expectAlert(R.id.reg_next, R.string.regerr_country);
    }

    @Test
    public void registerRepliesShowTheirAlerts() throws Exception {
        fill("abcdefghijkl", 2, 0, "");
        click(R.id.reg_next);
        server.reply("regist", "{\"status\":\"DUPLICATEUSER\"}");
        expectAlert(R.id.reg_ok, R.string.regerr_duplicateuser);
        JSONObject post = server.lastPost("regist");
        assertEquals("abcdefghijkl", post.getString("nickname"));
        assertEquals("2", post.getString("country"));
        // United States asks for no birthday, so it is posted as an empty string.
        assertEquals("", post.getString("birthday"));
        server.reply("regist", "not json");
        expectAlert(R.id.reg_ok, R.string.am_servererr);
        server.reply("regist", "{\"status\":\"FAILED\"}");
        expectAlert(R.id.reg_ok, R.string.am_servererr).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        server.stop();
        expectAlert(R.id.reg_ok, R.string.am_servernoresponse);
        assertEquals("0", activity.userType);
    }

    private boolean shown(int id) {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the main-looper work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fill(String nickname, int country, int age, String birthday) {
        ((EditText) activity.findViewById(R.id.reg_nickname)).setText(nickname);
        ((Spinner) activity.findViewById(R.id.reg_regn)).setSelection(country);
        // Spinner selection callbacks are posted, not run at once, so the looper is drained before
        // the age group is touched.
        shadowOf(Looper.getMainLooper()).idle();
        // An age of 0 leaves the radio group as it is, so an earlier choice stays checked.
        if (age != 0) {
            ((RadioGroup) activity.findViewById(R.id.reg_u18)).check(age);
        }
        ((EditText) activity.findViewById(R.id.reg_birthday)).setText(birthday);
    }

    private AlertDialog expectAlert(int id, int messageId) {
        // Remembers the newest alert so that a repeat of the same message still has to come from a
        // new dialog; the new dialog is returned so the caller can press its buttons.
        AlertDialog before = TestServer.latestAlert();
        click(id);
        TestServer.await(() -> TestServer.latestAlert() != before && says(messageId));
        return TestServer.latestAlert();
    }

    private boolean says(int messageId) {
        // False when no alert has been shown yet.
        AlertDialog dialog = TestServer.latestAlert();
        return dialog != null && activity.getString(messageId).equals(TestServer.message(dialog));
    }
}
