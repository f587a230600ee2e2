package com.beltanor.app2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host does, against the server that the url_* strings name (the stand-in
 * in stubs/server): MainActivity through its lifecycle, the splash skipped as a tap on it does,
 * then prints the page shown, the WebView's URL and any open dialog's message. Not a test: the
 * README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.p_splash).performClick();
        TestServer.await(() -> TestServer.latestAlert() != null
                || (activity.countryIds != null && !activity.ssid.isEmpty()));

        System.out.println("page: " + activity.getResources().getResourceEntryName(activity.currentPageId));
        System.out.println("webview: " + shadowOf(activity.webView).getLastLoadedUrl());
        Spinner countries = activity.findViewById(R.id.reg_regn);
        for (int i = 0; i < countries.getCount(); i++) {
            System.out.println("country " + i + ": " + countries.getItemAtPosition(i));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + TestServer.message(dialog));
        }
    }
}
