/*
 * Handles the register button. Once validateInput passes, it reads the nickname and the chosen
 * country and adds a birthday for country id 1 only. It then shows the progress dialog and posts
 * uuid, nickname, country and birthday as JSON to url_regist. MailRegisterCallback receives the
 * reply after onClick has returned. If validation fails, nothing is sent and this method shows no
 * dialog.
 */
package app.register;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.MainActivity;
import com.beltanor.app2.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterClickListener implements View.OnClickListener {
    public final RegistrationForm form;

    public RegisterClickListener(RegistrationForm form) {
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        RegistrationForm form = this.form;
        MainActivity activity = form.activity;

        PackageManager pMgr = activity.getPackageManager();

        String versionCode = "";
        try {
            String pkgName = activity.getPackageName();
            PackageInfo info = pMgr.getPackageInfo(pkgName, 0);
            int code = info.versionCode;
            versionCode = Integer.toString(code);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package shows an error dialog whose OK button closes the activity through
            // CloseActivityOnDismiss, yet the click handling continues.
            AlertDialog.Builder dialogBuilder =
                    new AlertDialog.Builder(activity);
            String title = activity.getString(R.string.am_applicationerror);
            dialogBuilder.setMessage(title);

            String okLabel2 = activity.getString(R.string.btn_ok);
            dialogBuilder.setPositiveButton(okLabel2, new CloseActivityOnDismiss(form));
            dialogBuilder.show();
        }

        String destCode = "";
        if (form.validateInput()) {

            // trim removes leading and trailing whitespace, so a padded nickname is sent bare.
            String nickname = ((EditText) activity.findViewById(R.id.reg_nickname)).getText().toString().trim();

            // 国を取得
            String country_code = null;
            // For an ArrayAdapter the item id equals the position, so this indexes countryIds by
            // spinner position as laid out by CountryListCallback.
            int country_index = (int) ((Spinner) activity.findViewById(R.id.reg_regn)).getSelectedItemId();
            country_code = activity.countryIds[country_index];

            // 誕生日取得
            String birthday = "";
            destCode = country_code;
            // The id must be numeric. The placeholder slot's 0 parses and takes the default
            // branch, while a null or non-numeric id throws NumberFormatException out of onClick.
            int id = Integer.parseInt(destCode);

            // Only country id 1 sends a birthday; every other id sends an empty string.
            switch (id) {
                case 1: {
                    RegistrationForm form1 = this.form;
                    MainActivity activity1 = form1.activity;
                    int id1 = R.id.reg_birthday;
                    EditText editText1 = (EditText) activity1.findViewById(id1);
                    String birthdayResElement = editText1.getText().toString();
                    String normalized = RegistrationForm.normalizeBirthday(birthdayResElement);
                    // When normalizeBirthday returns null, 1970-01-01 is sent instead.
                    if (normalized == null) {
                        normalized = "1970-01-01";
                    }
                    birthday = normalized;
                    break;
                }
                default: {
                    birthday = "";
                    break;
                }
            }

            String remoteUrl = "";
            CharSequence progressIs = activity.getText(R.string.ul_undersave);
            activity.progressDialog.setMessage(progressIs);
            // The progress dialog is shown before the request is enqueued.
            activity.progressDialog.show();
            remoteUrl = activity.getString(R.string.url_regist);

            UuidProvider uuidProvider = new UuidProvider(activity);

            JSONObject json = new JSONObject();

            try {
                String uuid = uuidProvider.getOrCreateUuid();
                json.put("uuid", uuid);
                json.put("nickname", nickname);
                json.put("country", destCode);
                json.put("birthday", birthday);
            } catch (JSONException e) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);

                String title = activity.getString(R.string.am_applicationerror);
                builder.setMessage(title);
                String label = activity.getString(R.string.btn_ok);
                builder.setPositiveButton(label, new CloseActivityOnOkClick(form));

                builder.show();
            }

            // Uses the shared client from HttpClientProvider, unlike CheckLoginTask, which builds
            // a new one.
            okhttp3.OkHttpClient client = HttpClientProvider.getHttpClient();
            okhttp3.MediaType type = okhttp3.MediaType.parse("application/json; charset=utf-8");
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(remoteUrl);

            String bodyJSONString = json.toString();
            requestBuilder.post(okhttp3.RequestBody.create(type, bodyJSONString));
            // enqueue returns at once; MailRegisterCallback runs on OkHttp's thread when the reply
            // or a failure comes.
            client.newCall(requestBuilder.build()).enqueue(new MailRegisterCallback(form));
        }
    }
}
