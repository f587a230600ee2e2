/*
 * Serves two unrelated jobs, chosen by kind and source. get returns either a key-to-value Map read
 * from a flags content provider or an Optional of parsed hermetic flag overrides. showPage shows
 * one registration panel of MainActivity and hides the rest. The overrides path reads a text file
 * under a class lock while HermeticOverridesCache is unset and stores the result there. Later
 * calls, even with another Context, then return that same Optional. ErrorDialogTask builds it with
 * kind 0 and a MainActivity only to call showPage.
 */
package app.register;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import com.beltanor.app2.MainActivity;
import com.beltanor.app2.R;
import com.google.android.gms.internal.measurement.FlagsContentSource;
import com.google.android.gms.internal.measurement.HermeticOverrides;
import com.google.android.gms.internal.measurement.HermeticOverridesCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

// kind 1 reads key/value rows from a content provider; any other kind loads the
// hermetic flag overrides file for the given context. showPage switches the visible panel.
public final class OverridesLoader implements Supplier<Object> {
    /**
     * Casting source depends on the caller. get with kind 1 needs a FlagsContentSource; others need
     * a Context. showPage always needs a MainActivity, whatever kind is.
     */
    public final int kind;

    /**
     * source is cast on use, so a source of the wrong type fails with ClassCastException at the
     * call, not at construction.
     */
    public final Object source;

    public OverridesLoader(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        // Only kind 1 is special; 0 and every other value take the overrides path.
        switch (kind) {
            case 1: {
                FlagsContentSource provider = (FlagsContentSource) source;
                // Rows are read as a key in column 0 and a value in column 1.
                Cursor cursor = provider.resolver.query(provider.uri, FlagsContentSource.PROJECTION, null, null, null);
                // A null cursor and an empty cursor both give an immutable empty map rather than
                // null.
                if (cursor == null) {
                    return Collections.emptyMap();
                }

                Map rows;
                try {
                    int count = cursor.getCount();
                    // This early return still runs the finally block, so the cursor is closed.
                    if (count == 0) {
                        return Collections.emptyMap();
                    }

                    // Up to 256 rows go into an ArrayMap sized to count. Larger results use a HashMap
                    // with load factor 1.0, so count entries fit without a resize. For example,
                    // 300 rows give capacity 512.
                    if (count <= 256) {
                        rows = new androidx.collection.ArrayMap<>(count);
                    } else {
                        rows = new HashMap<>(count, 1.0F);
                    }

                    // A row whose key repeats an earlier one overwrites it, so the last row wins.
                    while (cursor.moveToNext()) {
                        String key = cursor.getString(0);
                        String value = cursor.getString(1);
                        rows.put(key, value);
                    }
                } finally {
                    cursor.close();
                }
                return rows;
            }
            default: {
                Context context = (Context) source;

                Optional<?> overrides;
                // The lock on HermeticOverridesCache makes the file read happen once at a time. Once
                // the cache is set, even to empty, this branch returns it without reading the file.
                synchronized (HermeticOverridesCache.class) {
                    // A null field means not yet loaded; an empty Optional means loaded with
                    // nothing found.
                    overrides = HermeticOverridesCache.overrides;
                    if (overrides == null) {
                        String buildType = Build.TYPE;
                        String buildTags = Build.TAGS;
                        // Overrides are read only on eng or userdebug builds whose tags contain
                        // dev-keys or test-keys. Every other build caches empty.
                        if (!buildType.equals("eng") && !buildType.equals("userdebug")
                                || !buildTags.contains("dev-keys") && !buildTags.contains("test-keys")) {
                            overrides = Optional.empty();
                        } else {
                            // On API 24 and above, the file is looked up in device-protected
                            // storage, which Android makes readable before the user first unlocks
                            // the device.
                            if (Build.VERSION.SDK_INT >= 24 && !context.isDeviceProtectedStorage()) {
                                context = context.createDeviceProtectedStorageContext();
                            }

                            // allowThreadDiskReads returns the thread's prior policy, which the
                            // finally block restores, so the relaxed disk rules last only for this
                            // read.
                            StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
                            try {
                                // Its return value is ignored because policy already holds the
                                // original rules.
                                StrictMode.allowThreadDiskWrites();

                                File file = null;
                                try {
                                    // getDir may create the directory. A RuntimeException leaves
                                    // file null, and the result falls back to empty.
                                    file = new File(context.getDir("phenotype_hermetic", 0), "overrides.txt");
                                } catch (RuntimeException e) {
                                    Log.e("HermeticFileOverrides", "no data dir", e);
                                }
                                // An absent overrides.txt caches an empty Optional, so creating
                                // the file later has no effect while this process lives.
                                Optional<File> fileOption = file != null && file.exists() ? Optional.of(file) : Optional.empty();

                                if (!fileOption.isPresent()) {
                                    overrides = Optional.empty();
                                } else {
                                    File overridesFile = fileOption.get();
                                    HermeticOverrides parsed;
                                    try (BufferedReader reader = new BufferedReader(
                                            new InputStreamReader(new FileInputStream(overridesFile)))) {
                                        androidx.collection.SimpleArrayMap byPackage = new androidx.collection.SimpleArrayMap<>();
                                        HashMap decodedValues = new HashMap<>();

                                        while (true) {
                                            String line = reader.readLine();
                                            if (line == null) {
                                                break;
                                            }

                                            // The limit of 3 keeps spaces inside the value: pkg
                                            // flag%20a x y splits into pkg, flag%20a and x y.
                                            // Lines with fewer than three parts are logged and
                                            // skipped.
                                            String[] parts = line.split(" ", 3);
                                            if (parts.length != 3) {
                                                Log.e("HermeticFileOverrides", "Invalid: " + line);
                                                continue;
                                            }

                                            String packageName = new String(parts[0]);
                                            // Only the flag name and the value are URI-decoded;
                                            // the package name is used as written.
                                            String flagName = Uri.decode(new String(parts[1]));
                                            // decodedValues reuses one decoded string for a raw
                                            // value that repeats across lines.
                                            String value = (String) decodedValues.get(parts[2]);

                                            if (value == null) {
                                                String rawValue = new String(parts[2]);
                                                value = Uri.decode(rawValue);
                                                // Decoded values of 1024 characters or more are
                                                // cached only when decoding returned the raw string
                                                // object itself.
                                                if (value.length() < 1024 || value == rawValue) {
                                                    decodedValues.put(rawValue, value);
                                                }
                                            }

                                            // Each package gets its own inner map the first time
                                            // it appears, and a later line for the same package
                                            // and flag replaces the earlier value.
                                            if (!byPackage.containsKey(packageName)) {
                                                byPackage.put(packageName, new androidx.collection.SimpleArrayMap<>());
                                            }

                                            ((androidx.collection.SimpleArrayMap) byPackage.getOrDefault(packageName, null)).put(flagName, value);
                                        }

                                        // Logged once, after the whole file is read, with the
                                        // package name of the possibly switched Context.
                                        Log.w("HermeticFileOverrides", "Parsed " + overridesFile.toString()
                                                + " for Android package " + context.getPackageName());
                                        // The nested maps go in as built: package to flag to
                                        // value.
                                        parsed = new HermeticOverrides(byPackage);
                                    } catch (IOException e) {
                                        // A read error escapes before the cache is assigned, so the
                                        // next call tries the file again.
                                        throw new RuntimeException(e);
                                    }
                                    overrides = Optional.of(parsed);
                                }
                            } finally {
                                StrictMode.setThreadPolicy(policy);
                            }
                        }
                        // Stored even when empty, so the build and file checks are skipped on
                        // every later call.
                        HermeticOverridesCache.overrides = overrides;
                    }
                }
                // get returns a Map for kind 1 and an Optional otherwise, both typed as Object.
                return overrides;
            }
        }
    }

    /**
     * Hides every visible panel among the eight that is not targetId, then makes targetId visible.
     * An id outside the eight leaves them all hidden, yet it is still stored as currentPageId.
     */
    public final void showPage(int targetId) {
        MainActivity activity = (MainActivity) source;

        View splash = activity.findViewById(R.id.p_splash);
        View reg_0 = activity.findViewById(R.id.p_reg0);
        View reg_1 = activity.findViewById(R.id.p_reg1);
        View reg_2 = activity.findViewById(R.id.p_reg2);
        View reg_3 = activity.findViewById(R.id.p_reg3);
        View reg_4a = activity.findViewById(R.id.p_reg4a);
        View reg_4b = activity.findViewById(R.id.p_reg4b);
        View webview = activity.findViewById(R.id.p_webview);

        // Only VISIBLE panels are changed, so a panel that is already INVISIBLE keeps that state
        // rather than becoming GONE.
        if (targetId != R.id.p_splash && splash.getVisibility() == View.VISIBLE) {
            splash.setVisibility(View.GONE);
        }
        if (targetId != R.id.p_reg0 && reg_0.getVisibility() == View.VISIBLE) {
            reg_0.setVisibility(View.GONE);
        }
        if (targetId != R.id.p_reg1 && reg_1.getVisibility() == View.VISIBLE) {
            reg_1.setVisibility(View.GONE);
        }
        if (targetId != R.id.p_reg2 && reg_2.getVisibility() == View.VISIBLE) {
            reg_2.setVisibility(View.GONE);
        }
        if (targetId != R.id.p_reg3 && reg_3.getVisibility() == View.VISIBLE) {
            reg_3.setVisibility(View.GONE);
        }
        if (targetId != R.id.p_reg4a && reg_4a.getVisibility() == View.VISIBLE) {
            reg_4a.setVisibility(View.GONE);
        }
        if (targetId != R.id.p_reg4b && reg_4b.getVisibility() == View.VISIBLE) {
            reg_4b.setVisibility(View.GONE);
        }
        if (targetId != R.id.p_webview && webview.getVisibility() == View.VISIBLE) {
            webview.setVisibility(View.GONE);
        }

        switch (targetId) {
            case R.id.p_reg0:
                reg_0.setVisibility(View.VISIBLE);
                break;
            case R.id.p_reg1:
                reg_1.setVisibility(View.VISIBLE);
                break;
            case R.id.p_reg2:
                reg_2.setVisibility(View.VISIBLE);
                break;
            case R.id.p_reg3:
                reg_3.setVisibility(View.VISIBLE);
                break;
            case R.id.p_reg4a:
                reg_4a.setVisibility(View.VISIBLE);
                break;
            case R.id.p_reg4b:
                reg_4b.setVisibility(View.VISIBLE);
                break;
            case R.id.p_splash:
                splash.setVisibility(View.VISIBLE);
                break;
            case R.id.p_webview:
                webview.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        activity.currentPageId = targetId;
    }
}
