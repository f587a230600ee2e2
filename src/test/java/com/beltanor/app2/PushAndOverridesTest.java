/*
 * Robolectric tests for FCMMessage token handling and for OverridesLoader, which builds flag
 * overrides either from a content provider or from an overrides.txt file. The token test reads the
 * checklogin post recorded by the TestServer rule and the log lines written under tag "cklgin".
 * The provider test uses the nested Rows provider, whose static rows array is read on every query.
 * The file tests change ShadowBuild type and tags and share the static
 * HermeticOverridesCache.overrides, which is cleared before each test.
 */
package com.beltanor.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.collection.SimpleArrayMap;

import app.register.OverridesLoader;

import com.google.android.gms.internal.measurement.FlagsContentSource;
import com.google.android.gms.internal.measurement.HermeticOverrides;
import com.google.android.gms.internal.measurement.HermeticOverridesCache;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushAndOverridesTest {
    @Rule
    public final TestServer server = new TestServer();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // The loader stores its file result in this static field, and the tests below assert on
        // it, so it must start empty.
        HermeticOverridesCache.overrides = null;
    }

    @Test
    public void newTokenIsCheckedAndStatusLogged() {
        server.reply("checklogin", "{\"status\":\"SUCCESS\"}");
        FCMMessage service = Robolectric.buildService(FCMMessage.class).create().get();
        service.onNewToken("T1");
        JSONObject post = server.lastPost("checklogin");
        assertEquals("T1", post.optString("devid"));
        // 36 characters is the length of a textual UUID with its four hyphens.
        assertEquals(36, post.optString("uuid").length());
        // optString with a null fallback returns "" only when the key is present, so adv must be
        // sent with an empty value, not left out.
        assertEquals("", post.optString("adv", null));
        assertEquals("1", post.optString("nossid"));
        TestServer.await(() -> logged("status:SUCCESS"));

        server.stop();
        service.onNewToken("T2");
        // With the server stopped, the second token must log "no response" instead of a status.
        TestServer.await(() -> logged("no response"));
    }

    @Test
    public void providerRowsBecomeMap() {
        Robolectric.buildContentProvider(Rows.class).create("flags.test");
        FlagsContentSource source = new FlagsContentSource(context.getContentResolver(), Uri.parse("content://flags.test"));
        // Key "a" appears twice; the expected map keeps the later value "3", giving two entries.
        Rows.rows = new String[][] {{"a", "1"}, {"b", "2"}, {"a", "3"}};
        Map<?, ?> map = (Map<?, ?>) new OverridesLoader(1, source).get();
        assertEquals(2, map.size());
        assertEquals("3", map.get("a"));
        assertEquals("2", map.get("b"));
        // An empty provider must give an empty map.
        Rows.rows = new String[0][];
        assertTrue(((Map<?, ?>) new OverridesLoader(1, source).get()).isEmpty());
    }

    @Test
    public void releaseBuildCachesAbsentOverrides() throws Exception {
        ShadowBuild.setType("user");
        ShadowBuild.setTags("dev-keys");
        writeOverrides("p f v\n");
        assertSame(Optional.empty(), new OverridesLoader(0, context).get());
        assertSame(Optional.empty(), HermeticOverridesCache.overrides);
        ShadowBuild.setType("userdebug");
        assertSame(Optional.empty(), new OverridesLoader(0, context).get());
        // Cleared so that the release-keys case below is not answered from the previous cached
        // value.
        HermeticOverridesCache.overrides = null;
        ShadowBuild.setTags("release-keys");
        assertSame(Optional.empty(), new OverridesLoader(0, context).get());
    }

    @Test
    public void hermeticFileParsedOnDevBuild() throws Exception {
        // An "eng" build whose tags include test-keys must read the file.
        ShadowBuild.setType("eng");
        ShadowBuild.setTags("release-keys,test-keys");
        // "short line" has too few fields and is skipped. "%20" and "%2C" decode to a space and a
        // comma, and the fields after the flag name come back as the single value "a,b c". The
        // later "p1 f new" overrides "p1 f old", so p1 holds 2 flags and p2 holds 1.
        writeOverrides("p1 f old\nshort line\np1 my%20flag a%2Cb c\np2 f x\np1 f new\n");
        Object result = new OverridesLoader(0, context).get();
        // The loader must return the same object it caches.
        assertSame(result, HermeticOverridesCache.overrides);
        SimpleArrayMap<?, ?> map = ((HermeticOverrides) HermeticOverridesCache.overrides.get()).map;
        assertEquals(2, map.size());
        SimpleArrayMap<?, ?> p1 = (SimpleArrayMap<?, ?>) map.get("p1");
        assertEquals(2, p1.size());
        assertEquals("new", p1.get("f"));
        assertEquals("a,b c", p1.get("my flag"));
        assertEquals("x", ((SimpleArrayMap<?, ?>) map.get("p2")).get("f"));
    }

    private void writeOverrides(String text) throws Exception {
        // Writes overrides.txt into the "phenotype_hermetic" directory of device-protected
        // storage, the location the file tests expect the loader to read.
        File dir = context.createDeviceProtectedStorageContext().getDir("phenotype_hermetic", 0);
        Files.write(new File(dir, "overrides.txt").toPath(), text.getBytes("UTF-8"));
    }

    private static boolean logged(String text) {
        // True only when some cklgin log line equals text exactly.
        return ShadowLog.getLogsForTag("cklgin").stream().anyMatch(l -> l.msg.equals(text));
    }

    /**
     * Minimal provider for the flags test. Query ignores the uri, selection and sort order and
     * returns every entry of the static rows array, so rows must be set before the first query.
     * The other operations change nothing.
     */
    public static class Rows extends ContentProvider {
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            // Column names come from the caller's projection, so each row must have as many
            // entries as the projection has columns; MatrixCursor.addRow rejects rows of another
            // length.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String sel, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String sel, String[] args) {
            return 0;
        }
    }
}
