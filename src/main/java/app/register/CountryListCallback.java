/*
 * Receives the country-list reply and fills the registration country spinner, together with
 * MainActivity's countryIds and countryCodes, which share indexes with the spinner positions.
 * Errors are reported by posting tasks to the form's handler: CountryParseErrorTask for unreadable
 * JSON, ErrorDialogTask for a non-SUCCESS status and CountryLoadErrorTask for a network failure.
 */
package app.register;

import android.content.res.Resources;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.beltanor.app2.MainActivity;
import com.beltanor.app2.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CountryListCallback implements okhttp3.Callback {
    public final RegistrationForm host;
    public final Spinner countrySpinner;

    public CountryListCallback(RegistrationForm host, Spinner countrySpinner) {
        this.host = host;
        this.countrySpinner = countrySpinner;
    }

    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        RegistrationForm host = this.host;
        Handler handler = host.handler;
        Runnable task = new EmptyTask();
        // EmptyTask is posted before the body is read, so it runs even when parsing
        // then fails.
        handler.post(task);

        // An IOException while reading the body leaves onResponse without posting any error task.
        String payload = response.body().string();

        JSONObject json;
        String status;
        JSONArray country;

        try {
            json = new JSONObject(payload);

            status = json.getString("status");
            country = json.getJSONArray("country");
        } catch (JSONException e) {
            handler.post(new CountryParseErrorTask(this));
            return;
        }

        // status is compared without regard to case, so success also matches.
        if (status.equalsIgnoreCase("SUCCESS")) {
            //Arrayリスト作成
            ArrayList<String> arrayList = new ArrayList<String>();

            MainActivity activity = host.activity;
            Resources res = activity.getResources();

            boolean isJapan = res.getBoolean(R.bool.is_japan);

            // In the Japan build the resource arrays are used whole, but the spinner gets only the
            // single country_name entry, at position 0.
            if (isJapan) {
                activity.countryIds = res.getStringArray(R.array.country_id);
                activity.countryCodes = res.getStringArray(R.array.country_code);

                String name = activity.getString(R.string.country_name);
                arrayList.add(name);
            } else {
                // The two extra slots hold the placeholder at 0 and the resource's first country
                // at 1.
                activity.countryIds = new String[country.length() + 2];
                activity.countryCodes = new String[country.length() + 2];

                activity.countryIds[0] = "0";
                activity.countryCodes[0] = "";
                String chooseACountry = "(choose a country)";
                arrayList.add(chooseACountry);

                String[] ids = res.getStringArray(R.array.country_id);
                String[] codes = res.getStringArray(R.array.country_code);

                activity.countryIds[1] = ids[0];
                activity.countryCodes[1] = codes[0];

                String name = activity.getString(R.string.country_name);
                arrayList.add(name);

                // JSON index i fills slot i starting at 2, so JSON entries 0 and 1 are not read.
                // With 5 entries the arrays have 7 slots: entries 2 to 4 fill slots 2 to 4, slots
                // 5 and 6 stay null, and the spinner lists the placeholder, country_name, then
                // three names.
                for (int i = 2; i < country.length(); i++) {
                    try {
                        //Jsonからリストへ展開
                        JSONArray coun_list = (JSONArray) country.get(i);
                        activity.countryIds[i] = coun_list.getString(0);
                        activity.countryCodes[i] = coun_list.getString(1);
                        name = coun_list.getString(4);
                        arrayList.add(name);
                    } catch (JSONException e) {
                        // unable to set specific country, but the country list will still load and be set up
                    }
                }
            }

            // RegisterClickListener reads countryIds at the spinner's selected position, so list
            // order must match slot order.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, arrayList);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            this.countrySpinner.setAdapter(adapter);
        } else {
            handler.post(new ErrorDialogTask(this));
        }
        return;
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        Handler handler = host.handler;
        Runnable task = new CountryLoadErrorTask(this);
        handler.post(task);
    }
}
