package app.register;

import com.beltanor.app2.R;

/**
 * Posted when the country list reply is not valid JSON or lacks status or country. Its OK finishes
 * the activity.
 */
public final class CountryParseErrorTask implements Runnable {
    public final CountryListCallback callback;

    public CountryParseErrorTask(CountryListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        RegistrationForm host = callback.host;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(host.activity);
        builder.setMessage(host.activity.getString(R.string.am_servererr));
        builder.setPositiveButton(host.activity.getString(R.string.btn_ok), new CloseActivityOnCancel(host));
        builder.show();
    }
}
