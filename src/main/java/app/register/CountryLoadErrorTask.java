package app.register;

import com.beltanor.app2.R;

/**
 * Posted when the country list gets no answer. It dismisses the progress dialog, and its OK
 * finishes the activity.
 */
public final class CountryLoadErrorTask implements Runnable {
    public final CountryListCallback callback;

    public CountryLoadErrorTask(CountryListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        RegistrationForm host = callback.host;
        host.activity.progressDialog.dismiss();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(host.activity);
        builder.setMessage(host.activity.getString(R.string.am_servernoresponse));
        builder.setPositiveButton(host.activity.getString(R.string.btn_ok), new CloseActivityOnClick(host));
        builder.show();
    }
}
