/*
 * Robolectric tests for the in-app purchase path of MainActivity and CranePanel, with each
 * scenario written once as a helper and run against both activities. A purchase starts either by
 * invoking chargeCoin on the WebView's "jsiX" JavaScript interface or by handing purchases
 * straight to the activity's purchase listener. The TestServer rule stubs replies and records
 * posted JSON, so each test can check what was reported to "googlepurchase". The consumelog SQLite
 * table, seeded and read through ConsumeLogDbHelper, is the other shared state the assertions
 * check, as "orderid/rstate" strings.
 */
package com.beltanor.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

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
import org.robolectric.shadows.ShadowToast;

import app.register.ConsumeLogDbHelper;
import billing.PurchasesUpdatedListener;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Purchase JSON for order GPA.1, token tok1 and purchaseState 1; purchaseKinds derives other
     * purchases from it by plain string replacement, so the substrings "GPA.1", "tok1",
     * "State\":1" and the package name must stay exactly as written.
     */
    private static final String BUY = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.beltanor.app2\","
            + "\"productIds\":[\"coin100\"],\"purchaseState\":1,\"purchaseToken\":\"tok1\"}";
    /**
     * Product details for coin100; purchase() expects only the price_amount_micros and
     * price_currency_code fields to be forwarded as itemdetail, with description dropped.
     */
    private static final String SKU = "{\"productId\":\"coin100\",\"price_amount_micros\":120000000,"
            + "\"price_currency_code\":\"JPY\",\"description\":\"100 coins\"}";
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000), used to backdate seeded consumelog rows.
     */
    private static final long DAY = 86400000L;

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // Static fields carry over between tests in the same JVM, so they are cleared here before
        // the default replies are set.
        a_2.reset();
        MainActivity.pendingUrl = null;
        CranePanel.pendingChromeUrl = null;
        // Default replies for endpoints outside the purchase flow; each test sets its own
        // "googlepurchase" reply.
        server.reply("countries", "{\"status\":\"SUCCESS\",\"country\":[]}");
        server.reply("checklogin", "{\"status\":\"SUCCESS\",\"ssid\":\"S1\",\"userid\":\"U1\","
                + "\"usertype\":\"1\",\"svrmsg\":\"\",\"altmsg\":\"\",\"alturl\":\"\"}");
    }

    @Test
    public void mainActivityPurchaseIsReported() throws Exception {
        purchase(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void cranePanelPurchaseIsReported() throws Exception {
        purchase(Robolectric.buildActivity(CranePanel.class).setup().get());
    }

    @Test
    public void mainActivityChargeCoinAndResultCodes() throws Exception {
        chargeCoinAndResultCodes(Robolectric.buildActivity(MainActivity.class).setup());
    }

    @Test
    public void cranePanelChargeCoinAndResultCodes() throws Exception {
        chargeCoinAndResultCodes(Robolectric.buildActivity(CranePanel.class).setup());
    }

    @Test
    public void mainActivityPurchaseKinds() throws Exception {
        purchaseKinds(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void cranePanelPurchaseKinds() throws Exception {
        purchaseKinds(Robolectric.buildActivity(CranePanel.class).setup().get());
    }

    @Test
    public void mainActivityReportRetriesAndErrors() throws Exception {
        // Every report is answered with status NG, so the purchase bought below is never accepted
        // and the retry schedule runs to its end.
        server.reply("googlepurchase", "{\"status\":\"NG\"}");
        a_2.setProducts(List.of(new SkuDetails(SKU)));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        buy(activity);
        reportRetriesAndErrors(activity);
    }

    @Test
    public void cranePanelReportsRowsLeftOnStartAndRetries() throws Exception {
        // No purchase is delivered here; the seeded GPA.1 row with rstate 0 exists before
        // CranePanel starts, and the shared checks expect that row to be reported and retried on
        // the same schedule.
        server.reply("googlepurchase", "{\"status\":\"NG\"}");
        a_2.setProducts(List.of(new SkuDetails(SKU)));
        insert("GPA.1", 0, 0);
        reportRetriesAndErrors(Robolectric.buildActivity(CranePanel.class).setup().get());
    }

    /**
     * Expects a single chargeCoin call to post the device UUID from default preferences as serial,
     * the reduced item detail, the raw purchase JSON, its signature and the server payload. It
     * then waits for a post with googleappstatus "0", an empty consumelog table and a reload of
     * the page WebView.
     */
    private void purchase(Activity activity) throws Exception {
        server.reply("googlepurchase", "{\"status\":\"SUCCESS\",\"payload\":\"1\"}");
        a_2.setProducts(List.of(new SkuDetails(SKU)));
        a_2.setFlowPurchases(List.of(new Purchase(BUY, "sig1")));
        charge(activity);
        JSONObject post = server.lastPost("googlepurchase");
        assertEquals(PreferenceManager.getDefaultSharedPreferences(activity).getString("UUID", null),
                post.getString("serial"));
        assertEquals("{\"price_amount_micros\":120000000,\"price_currency_code\":\"JPY\"}",
                post.getString("itemdetail"));
        assertEquals(BUY, post.getString("itempurchase"));
        assertEquals("1", post.getString("payload"));
        assertEquals("sig1", post.getString("signature"));
        // Waits for any googlepurchase post carrying googleappstatus "0", not only the one checked
        // above.
        TestServer.await(() -> server.posts("googlepurchase").stream()
                .anyMatch(p -> p.optString("googleappstatus").equals("0")));
        WebView webView = activity.findViewById(R.id.WebViewId);
        TestServer.await(() -> rows().isEmpty() && shadowOf(webView).getReloadInvocations() > 0);
    }

    /**
     * No products are configured yet, so the first chargeCoin must end in the unavailable alert
     * with ":1" appended. With products but no flow purchases, the second call must show the
     * cancelled toast. The listener is then called directly to check one message per result value.
     * Finally, a charge on the stopped activity must give the plain unavailable alert.
     */
    private void chargeCoinAndResultCodes(ActivityController<? extends Activity> controller) throws Exception {
        Activity activity = controller.get();
        String unavailable = activity.getString(R.string.am_billngserviceunavailable);
        String cancelled = activity.getString(R.string.am_billingcancelled);
        charge(activity);
        TestServer.await(() -> (unavailable + ":1").equals(message()));
        a_2.setProducts(List.of(new SkuDetails(SKU)));
        charge(activity);
        TestServer.await(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));

        // Resets the toast count so the check at the end counts only toasts from here on; the
        // listener call just below shows one.
        ShadowToast.reset();
        PurchasesUpdatedListener listener = listener(activity);
        listener.onPurchasesUpdated(new c(0), null);
        assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
        listener.onPurchasesUpdated(new c(3), null);
        assertEquals(unavailable, message());
        listener.onPurchasesUpdated(new c(5), null);
        assertEquals("A purchase error occurred: 5", message());

        // After pause and stop, chargeCoin must fail with the unavailable alert and show no toast,
        // so the count stays at 1.
        controller.pause().stop();
        charge(activity);
        assertEquals(unavailable, message());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * One update delivers three purchases: BUY (state 1, this package), a pending copy (GPA.2,
     * tok2, state 2) and a copy for the package com.x. Two rows with rstate 2 are seeded first:
     * GPA.0, backdated 3 days and 1 minute, and GPA.1, backdated exactly 2 days. The test expects
     * the point-added and reserved alerts, a final table holding only "GPA.2/1", and exactly one
     * post.
     */
    private void purchaseKinds(Activity activity) throws Exception {
        a_2.setProducts(List.of(new SkuDetails(SKU)));
        insert("GPA.0", 2, 3 * DAY + 60000);
        long logged = insert("GPA.1", 2, 2 * DAY);
        // The reply echoes the seeded GPA.1 row id as payload; the single expected post carries
        // that same id.
        server.reply("googlepurchase", "{\"status\":\"SUCCESS\",\"payload\":\"" + logged + "\"}");
        // "State\":1" matches the tail of "purchaseState\":1", turning the copy into a state 2
        // purchase.
        String pending = BUY.replace("GPA.1", "GPA.2").replace("tok1", "tok2").replace("State\":1", "State\":2");
        String other = BUY.replace("GPA.1", "GPA.3").replace("com.beltanor.app2", "com.x");
        listener(activity).onPurchasesUpdated(new c(0), List.of(new Purchase(BUY, "sig1"),
                new Purchase(pending, "sig2"), new Purchase(other, "sig3")));
        a_2.setOwnedPurchases(List.of(new Purchase(BUY, "sig1")));
        assertTrue(messages().contains(activity.getString(R.string.am_pointadded)));
        assertTrue(messages().contains(activity.getString(R.string.am_billingreserved)));
        // The seeded GPA.0 and GPA.1 rows must be gone, the pending purchase must be stored as
        // GPA.2 with rstate 1, and the com.x purchase must leave no row.
        TestServer.await(() -> rows().equals(List.of("GPA.2/1")));
        // Only one googlepurchase post is expected in total: the seeded row's id with status "0".
        // No post may come from the three new purchases or from GPA.0.
        assertEquals(List.of(logged + "/0"), server.posts("googlepurchase").stream()
                .map(p -> p.optString("payload") + "/" + p.optString("googleappstatus")).collect(Collectors.toList()));
    }

    /**
     * Checks the report retry schedule once the first NG reply has arrived. Each round waits for
     * the expected number of posts and error alerts, idles to 500 ms before the next retry is due
     * and checks that nothing was sent, then idles the last 500 ms.
     */
    private void reportRetriesAndErrors(Activity activity) throws Exception {
        String error = activity.getString(R.string.am_billingerror) + "NG";
        int count = 1;
        // Delays double from 3000 while below 600000: 3000, 6000, 12000, 24000, 48000, 96000,
        // 192000 and 384000 ms, eight rounds that take the post count from 1 to 9.
        for (long delay = 3000; delay < 600000; delay *= 2) {
            int sent = count;
            TestServer.await(() -> server.posts("googlepurchase").size() == sent
                    && Collections.frequency(messages(), error) == sent);
            // At 500 ms before the due time, no new post may have been sent.
            idleFor(delay - 500);
            assertEquals(sent, server.posts("googlepurchase").size());
            idleFor(500);
            count++;
        }
        // After the eight rounds, count is 9: the first report plus eight retries, each with its
        // own error alert.
        int sent = count;
        TestServer.await(() -> Collections.frequency(messages(), error) == sent);
        // An hour later the count is still nine, so no retry follows the 384000 ms wait, and the
        // row stays at rstate 2.
        idleFor(3600000);
        assertEquals(sent, server.posts("googlepurchase").size());
        assertEquals(List.of("GPA.1/2"), rows());

        // With the server down, buying the same purchase again must show the no-response alert and
        // leave the row unchanged.
        server.stop();
        buy(activity);
        String noAnswer = activity.getString(R.string.am_servernoresponse);
        TestServer.await(() -> noAnswer.equals(message()));
        assertEquals(List.of("GPA.1/2"), rows());
    }

    private static void buy(Activity activity) throws Exception {
        // Delivers BUY with signature sig1 straight to the listener, without going through
        // chargeCoin.
        listener(activity).onPurchasesUpdated(new c(0), List.of(new Purchase(BUY, "sig1")));
    }

    private static PurchasesUpdatedListener listener(Activity activity) {
        // The two activities expose their listeners under different field names.
        return activity instanceof MainActivity
                ? ((MainActivity) activity).purchaseListener : ((CranePanel) activity).purchasesListener;
    }

    private static void charge(Activity activity) throws Exception {
        // The interface object comes back as a plain Object, so chargeCoin(String) is found and
        // invoked by reflection, with the SKU's productId.
        Object jsi = shadowOf((WebView) activity.findViewById(R.id.WebViewId)).getJavascriptInterface("jsiX");
        jsi.getClass().getMethod("chargeCoin", String.class).invoke(jsi, "coin100");
    }

    /**
     * Advances the main looper's clock, then waits 100 ms of real time so work on other threads
     * can post its results, then runs whatever became due without moving the clock again.
     */
    private static void idleFor(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text of the newest alert dialog, or null when none has been shown.
     */
    private static String message() {
        AlertDialog dialog = TestServer.latestAlert();
        return dialog == null ? null : TestServer.message(dialog);
    }

    /**
     * Texts of every AlertDialog shown so far, oldest first; repeated messages are kept so that
     * retries can be counted.
     */
    private static List<String> messages() {
        List<String> list = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                list.add(TestServer.message(dialog));
            }
        }
        return list;
    }

    /**
     * Seeds one consumelog row for coin100 with the given order id and rstate. Each row reuses BUY
     * and tok1 whatever the order id is. xtmills is the current time minus age, so an age of 2 *
     * DAY dates the row two days back. Returns the row id from SQLiteDatabase.insert, which is -1
     * on failure.
     */
    private static long insert(String order, int rstate, long age) {
        SQLiteDatabase db = new ConsumeLogDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("orderid", order);
        values.put("productid", "coin100");
        values.put("itempurchase", BUY);
        values.put("ptoken", "tok1");
        values.put("rescode", 0);
        values.put("rstate", rstate);
        values.put("pstate", 1);
        values.put("xtmills", new Date().getTime() - age);
        long id = db.insert("consumelog", null, values);
        db.close();
        return id;
    }

    private static List<String> rows() {
        SQLiteDatabase db = new ConsumeLogDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        List<String> list = new ArrayList<>();
        try (Cursor cursor = db.query("consumelog", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                // Column 1 is read by position; the expected strings such as "GPA.2/1" assume it
                // holds the order id. Rows come in _id order, i.e. insertion order.
                list.add(cursor.getString(1) + "/" + cursor.getInt(cursor.getColumnIndex("rstate")));
            }
        }
        db.close();
        return list;
    }
}
