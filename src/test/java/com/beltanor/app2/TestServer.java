package com.beltanor.app2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

/**
 * Answers the app's posts on the url_* port with the JSON each test chooses, and keeps the bodies
 * it received. Stopped, it leaves the app's posts without an answer.
 */
public final class TestServer extends ExternalResource {
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Sets the reply for a path such as "checklogin". */
    public TestServer reply(String path, String json) {
        replies.put(path, json);
        return this;
    }

    /** The bodies posted to a path, oldest first. */
    public List<JSONObject> posts(String path) {
        return received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
    }

    /** The last body posted to a path, waiting for it while the main looper runs. */
    public JSONObject lastPost(String path) {
        await(() -> !posts(path).isEmpty());
        List<JSONObject> list = posts(path);
        return list.get(list.size() - 1);
    }

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                posts(path).add(new JSONObject(body));
            } catch (JSONException e) {
                posts(path).add(new JSONObject());
            }
            byte[] out = replies.getOrDefault(path, "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** Stops answering, so the app's next posts fail. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The newest dialog shown if it is an alert, else null. */
    public static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    /** The message that a dialog shows: an alert's, or a platform one's such as the progress. */
    public static String message(Dialog dialog) {
        if (dialog instanceof android.app.AlertDialog) {
            return String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage());
        }
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
