/*
 * Runs the form where the user enters a list server address, plus a community link button. On OK,
 * the address is normalized and ApiValidationTask fetches the address plus "/apim.php" in the
 * background. If the answer parses as a JSON object, the base address is saved and ActivityMain
 * opens; otherwise a toast reports the error. FacebookLinkTask fetches the community link at
 * start, and until it finishes the button only shows a "not loaded yet" toast; MotdLoader is also
 * started in onCreate.
 */
package com.renvodex.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.Preferences;
import com.renvodex.player.data.network.HttpRequestClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormActivity extends ActionBarActivity implements View.OnClickListener {

    String logTag = "FormActivity";
    private EditText urlField;

    /**
     * Returns true only when the package manager finds that package; any exception from the
     * lookup, such as the package not being found, gives false.
     */
    public static boolean isFacebookInstalled(Context context) {
        boolean installed = false;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            installed = true;
        } catch (Exception e) {

        }
        return installed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        urlField = (EditText) findViewById(R.id.editUrl);
        Button btnOk = (Button) findViewById(R.id.buttonOk);
        btnOk.setOnClickListener(this);

        final Button button = (Button) findViewById(R.id.FacebookButton);
        // A placeholder listener until FacebookLinkTask finishes; onFacebookChecked replaces it in
        // both the success and failure cases.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(FormActivity.this, "El enlace todavia no ha sido cargado, aguarde.", Toast.LENGTH_LONG).show();
            }
        });

        // The two requests differ only in the fb=true query parameter, which is sent when that
        // package is installed.
        if (isFacebookInstalled(this)) {
            new FacebookLinkTask(button).execute("https://sec.backend.example/OSXWeb/apps/renvodex/community_loader.php?fb=true");
        } else {
            new FacebookLinkTask(button).execute("https://sec.backend.example/OSXWeb/apps/renvodex/community_loader.php");
        }
        // The task is started with an empty argument array.
        new MotdLoader(this).execute(new String[0]);
    }

    @Override
    public void onClick(View view) {
        String url = urlField.getText().toString();
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }

            // strip the trailing "/apim.php"; it is appended again when the list is checked
            if (url.endsWith("apim.php")) {
                url = url.substring(0, url.length() - 9);
            }

            new ApiValidationTask(url).execute();
        }
    }

    /**
     * The URL is saved before initApiUrls runs, and finish keeps Back from returning to the form.
     */
    private void saveUrlAndOpenMain(String url) {
        Preferences.putApiUrl(this, url);
        Preferences.initApiUrls(this);
        Intent intent = new Intent(this, ActivityMain.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private class ApiValidationTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        String baseUrl;

        public ApiValidationTask(String url) {
            super();
            baseUrl = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FormActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.comprobando_lista_title));
            // Cannot be cancelled, so the form stays blocked until onPostExecute dismisses the
            // dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Returns null when the request throws; the exception is only logged.
         */
        protected String doInBackground(Void... urls) {
            HttpRequestClient webDataHelper = new HttpRequestClient(FormActivity.this, AppConfig.userAgent);
            String result = null;
            try {
                result = webDataHelper.get(baseUrl + "/apim.php", null, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                // Only checks that the answer parses as a JSON object, and its content is not
                // used; a null result throws here too and shows the error toast.
                JSONObject itvList = new JSONObject(result);
                saveUrlAndOpenMain(baseUrl);
            } catch (Exception ex) {
                Toast error = Toast.makeText(FormActivity.this, getResources().getString(R.string.error_lista), Toast.LENGTH_LONG);
                error.show();
            }

        }
    }

    private class FacebookLinkTask extends AsyncTask<String, Void, Boolean> {

        String lastLink;
        Button linkButton;

        public FacebookLinkTask(Button btn) {
            super();
            linkButton = btn;
        }

        @Override
        protected Boolean doInBackground(String... url) {
            String checkResult;

            HttpRequestClient webDataHelper = new HttpRequestClient(FormActivity.this, null);
            try {
                // A null answer or a thrown request both make the task report no link.
                checkResult = webDataHelper.get(url[0], null, true);
                if (checkResult == null) {
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            try {
                JSONObject scannew = new JSONObject(checkResult);
                // An answer without a LIVETV array throws here and counts as no link.
                JSONArray ciudades = scannew.getJSONArray("LIVETV");
                JSONObject jsonObject;
                // The first LIVETV element with a non-null "comunnity" value wins; an element that
                // is not an object throws JSONException and is skipped. For example, [{},
                // {"comunnity":"u"}] yields "u".
                for (int i = 0; i < ciudades.length(); i++) {
                    try {
                        jsonObject = ciudades.getJSONObject(i);

                        String key = AppConfig.getStringValue(jsonObject, "comunnity");
                        if (key != null) {
                            lastLink = key;
                            // Written to the static field that the splash screen's dialogs also
                            // open.
                            AppConfig.facebookUrl = key;
                            return true;
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the UI thread, so the button's listener can be swapped here.
            onFacebookChecked(result);
        }

        protected void onFacebookChecked(Boolean result) {
            if (result) {
                linkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(AppConfig.facebookUrl));
                        startActivity(i);
                    }
                });
            } else {
                // On failure, the link falls back to a string resource before the button is wired,
                // so the button opens that resource URL.
                AppConfig.facebookUrl = getResources().getString(R.string.facebook_url);
                linkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(AppConfig.facebookUrl));
                        startActivity(i);
                    }
                });
            }
        }
    }
}
