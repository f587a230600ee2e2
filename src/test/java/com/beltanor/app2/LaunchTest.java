/*
 * Launch checks for both activities under Robolectric. MainActivity, set up against a canned
 * country reply, must show the splash, enable JavaScript in its WebView, send the device language
 * and fill the country spinner. CranePanel, started with camver, ssid and crid extras, must load
 * the play page with those values in its query.
 */
package com.beltanor.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void mainActivityShowsSplashAndFillsCountries() {
        // Each country entry is an array whose first element becomes the id and fifth the spinner
        // label, so entry 2 gives id "2" and label "United States".
        server.reply("countries", "{\"status\":\"SUCCESS\",\"country\":[[\"0\",\"\",\"\",\"\",\"(none)\"],"
                + "[\"1\",\"JP\",\"\",\"\",\"Japan\"],[\"2\",\"US\",\"\",\"\",\"United States\"]]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.p_splash).getVisibility());
        WebView webView = activity.findViewById(R.id.WebViewId);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(Locale.getDefault().getLanguage(), server.lastPost("countries").optString("l"));
        // The spinner is filled only after the reply arrives, so it is read once countryIds is
        // set.
        TestServer.await(() -> activity.countryIds != null);
        Spinner spinner = activity.findViewById(R.id.reg_regn);
        assertEquals(3, spinner.getCount());
        assertEquals("United States", spinner.getItemAtPosition(2));
        assertEquals("2", activity.countryIds[2]);
    }

    @Test
    public void cranePanelLoadsPlayPage() {
        Intent intent = new Intent().putExtra("camver", 0).putExtra("ssid", "S1").putExtra("crid", "C9");
        CranePanel panel = Robolectric.buildActivity(CranePanel.class, intent).setup().get();
        String url = shadowOf(panel.webView).getLastLoadedUrl();
        assertNotNull(url);
        // camver 0 selects url_play, and the query runs m, l, crid, uuid, ssid in that order.
        assertTrue(url, url.startsWith(panel.getString(R.string.url_play) + "?m=ap&l="));
        assertTrue(url, url.contains("&crid=C9&uuid=" + panel.deviceIdProvider.getOrCreateUuid() + "&ssid=S1"));
    }
}
