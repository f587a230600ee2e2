/*
 * Handles the login-status reply by posting one follow-up task to the form's handler. It posts
 * LoginSuccessTask on a SUCCESS status and NoMatchDialogTask on any other status.
 * LoginParseErrorTask covers a body that is not JSON or lacks status, and NoResponseAlertTask
 * covers a failed call.
 */
package app.register;

import android.os.Handler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginStatusCallback implements okhttp3.Callback {
    public final RegistrationForm host;

    public LoginStatusCallback(RegistrationForm host) {
        this.host = host;
    }

    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        RegistrationForm host = this.host;
        Handler handler = host.handler;
        Runnable task = new EmptyTask();
        // EmptyTask is posted before parsing, so it runs for every reply, including
        // unparseable ones.
        handler.post(task);

        // An IOException while reading the body escapes onResponse, so none of the follow-up tasks
        // is posted.
        String payload = response.body().string();

        String status = null;
        try {
            JSONObject json = new JSONObject(payload);
            status = json.getString("status");
        } catch (JSONException e) {
            Handler h = host.handler;
            Runnable r = new LoginParseErrorTask(this);
            h.post(r);
            return;
        }

        Runnable r2;
        // Compared without regard to case, so success matches as well.
        if (status.equalsIgnoreCase("SUCCESS")) {
            r2 = new LoginSuccessTask(this);
        } else {
            r2 = new NoMatchDialogTask(this);
        }

        handler.post(r2);
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        Runnable r = new NoResponseAlertTask(this);
        Handler h = host.handler;
        h.post(r);
    }
}
