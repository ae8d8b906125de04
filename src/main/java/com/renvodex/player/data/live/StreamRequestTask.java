/*
 * Performs one step of a stepwise stream resolution. It fetches the source page with the given
 * referer, user agent, cookies and headers, Base64-encodes the body, url, headers and cookies, and
 * posts them with the step value to a fixed resolver endpoint. The resolver's "LIVETV" reply is
 * handled on the UI thread: the first entry that parses decides whether to show an error, launch
 * playback, or start another StreamRequestTask with the step it returns, so tasks chain until
 * playback or an error. The resolver post uses a second HttpRequestClient, so the dialog's cancel
 * disconnect reaches only the source fetch.
 */
package com.renvodex.player.data.live;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Patterns;
import android.widget.Toast;

import com.renvodex.player.R;
import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.network.HttpRequestClient;
import com.renvodex.player.data.util.MessageDialog;
import com.renvodex.player.playerutil.TvPlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StreamRequestTask extends AsyncTask<String, Void, JSONObject> {
    private FragmentActivity activity;
    /**
     * sourceUrl and sourceRef are filled by prepareSource from the execute argument and the
     * constructor's referer.
     */
    private String title,referer, sourceUrl, sourceRef = null;
    /**
     * curl carries the POST body for the source fetch; its length decides between POST and GET.
     */
    private String postParams, curl;
    private String playback;
    /**
     * Replaced by the constructor; shown in the progress message and sent to the resolver as
     * "step".
     */
    private String step = "0";
    private String cookies, responseBody, source, headers;
    /**
     * Base64 forms of the fetched body and the source url, filled in requestStreams and left null
     * if the fetch fails first.
     */
    private String source64, sourceUrl64;
    private boolean cancelled = false;
    private ProgressDialog progressDialog;
    private String userAgent, sourceUserAgent;
    private String osxwebUrl = "https://sec.streamhost.example/OSXWeb/osxweb.php";
    private Long channelId, categoryId;
    /**
     * Client for the source fetch only; the cancel listener disconnects this one.
     */
    private HttpRequestClient http;

    @Override
    protected JSONObject doInBackground(String... params) {
        return requestStreams(params);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        handleStreams(jsonObject);
    }

    public static String removeMarker(String input, String marker) {
        return input.replace(marker, "");
    }

    /**
     * Constructor
     *
     * @param activity
     */
    public StreamRequestTask(FragmentActivity activity, String title, String referer, String userAgent, String postParams, String playback, String source, String cookies, Long channelId, Long categoryId, String headers, String step) {
        this.activity = activity;
        this.title = title;
        this.referer = referer;
        this.userAgent = userAgent;
        this.postParams = postParams;
        this.playback = playback;
        this.source = source;
        this.cookies = cookies;
        this.headers = headers;
        this.channelId = channelId;
        this.step = step;
        this.categoryId = categoryId;

        // An empty cookie string becomes null so that requestStreams falls back to the client's
        // own cookies.
        if (cookies != null && cookies.isEmpty()) {
            this.cookies = null;
        }

        // A null agent falls back to the app default before the client is built with it.
        if (this.userAgent == null) {
            this.userAgent = AppConfig.userAgent;
        }

        this.http = new HttpRequestClient(activity, this.userAgent);
    }

    public boolean prepareSource(String url, String referer, String userAgent, String postData, String cookies, String headers)
    {
        // Copies the request inputs into the source fields and returns true only for a non-empty
        // url after marker removal. A null url makes removeMarker throw, which is caught and
        // yields false.
        boolean result = false;
        sourceUrl = url;

        try{
            // Preparing url
            sourceUrl = removeMarker(sourceUrl, "batmaan:");
            sourceRef = referer;
            // The post data is kept in curl, which requestStreams uses to choose between POST and
            // GET.
            curl = postData;

            // Get user agent
            sourceUserAgent = userAgent;
            this.cookies = cookies;
            this.headers = headers;

            if (sourceUrl != null && !sourceUrl.isEmpty()) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * @param params
     * @return server response with the actions for the stream, or null
     */
    protected JSONObject requestStreams(String... params) {

        JSONObject result = null;

        if (!isCancelled()) {
            // Only the first execute argument is read; without a usable url the task ends with a
            // null result and a parsing-error toast.
            if (!prepareSource(params[0], referer, userAgent, postParams, cookies, headers)) {
                return result;
            }

            // Make POST request
            String json;
            try {
                // set up headers from additional headers
                http.setReferer(referer);
                http.setUserAgent(sourceUserAgent);
                // Headers are applied as JSON by the client; they are Base64-encoded only after
                // the fetch.
                http.setHeadersJson(headers);

                // curl string contains a valid length; use http post
                if ((curl != null) && (curl.length() >= 3)) {
                    // A body of at least 3 characters is posted, for example "a=b"; anything
                    // shorter or null falls back to GET.
                    responseBody = http.post(sourceUrl, curl, cookies, true);
                } else {
                    responseBody = http.get(sourceUrl, cookies, true);
                }

                // the request returned a body
                if (responseBody != null) {
                    // A null body leaves source64 null, which is later sent to the resolver as the
                    // text "null".
                    source64 = Base64.encodeToString(responseBody.getBytes("UTF-8"), Base64.NO_WRAP);
                }

                if (headers != null) {
                    // Overwrites the headers field with its Base64 form, which is what the
                    // resolver receives.
                    headers = Base64.encodeToString(headers.getBytes("UTF-8"), Base64.NO_WRAP);
                }
                sourceUrl64 = Base64.encodeToString(sourceUrl.getBytes("UTF-8"), Base64.NO_WRAP);

                // fall back to the client's cookies when none were given
                if ((cookies != null && cookies.length() > 0) || http.getCookies() != null) {
                    // When no cookies were given, those collected by the client during the fetch
                    // are used instead; either way the field ends up Base64-encoded.
                    if (cookies == null || cookies.length() <= 0) {
                        cookies = http.getCookies();
                    }
                    cookies = Base64.encodeToString(cookies.getBytes("UTF-8"), Base64.NO_WRAP);
                }
            } catch (Exception e) {
                // A failed fetch does not stop the task: the resolver is still called with
                // whatever fields were encoded before the failure.
                e.printStackTrace();
            }

            // do the step
            try {
                // Post data, each value URL-encoded as a form field
                String postData = "step=" + encode(step) + "&sourceUrl=" + encode(sourceUrl) + "&sourceRef=" + encode(sourceRef) + "&sourceUA=" + encode(sourceUserAgent) + "&headers=" + encode(headers) + "&cookies64=" + encode(cookies) + "&playback=" + encode(playback) + "&sourceUrl64=" + encode(sourceUrl64) + "&source64=" + encode(source64);
                // Make POST request
                HttpRequestClient http = new HttpRequestClient(activity, AppConfig.userAgent);

                // save response of HTTP POST
                json = http.post(osxwebUrl, postData, null, true);

                // Request or response error
                if (json == null) {
                    // A null reply ends the task with a parsing-error toast.
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The resolver post runs on its own client, so a cancel during this call is not
                // sent as a disconnect to it.
                return null;
            }

            // Json object
            try {
                // Invalid JSON leaves result null and is reported like a failed request.
                result = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }
        // Reached only when the task was cancelled before it started.
        return null;
    }

    protected void handleStreams(JSONObject data) {

        // Dismiss progress first
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Process only if it isn't cancelled
        if (!cancelled) {
            // Response don't have data
            if (data == null) {
                Toast.makeText(activity, R.string.ddevl_error_parsing_data, Toast.LENGTH_LONG).show();
            }
            else {
                JSONArray jsonArray = data.optJSONArray("LIVETV");

                // A missing or non-array "LIVETV" goes to the else branch with a parsing-error
                // toast.
                if (jsonArray != null) {
                    // Every branch after the fields are read returns, so only the first entry that
                    // parses is acted on; an entry that throws moves the loop to the next one.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            //GET ALL VALUES HERE
                            String action = jsonObject.getString("action");
                            // Unlike the optional fields, url, referer, user_agent and playback
                            // are required; a missing one throws and the entry is skipped after a
                            // communication-error toast.
                            String url = jsonObject.getString("url");
                            String referer = jsonObject.getString("referer");
                            String userAgent = jsonObject.getString("user_agent");
                            String playback = jsonObject.getString("playback");

                            String errorMsg = getStringOrNull(jsonObject, "error_msg");
                            String errorTitle= getStringOrNull(jsonObject, "error_title");
                            String errorContent = getStringOrNull(jsonObject, "error_content");

                            // misc fields that are more specific
                            String cookies = getStringOrNull(jsonObject, "cookies");
                            String headers = getStringOrNull(jsonObject, "headers");
                            String step = getStringOrNull(jsonObject, "step");
                            String postData = getStringOrNull(jsonObject, "post_params");

                            // An empty url ends processing even for an entry whose action is an
                            // error.
                            if (url.isEmpty()) {
                                Toast.makeText(activity, R.string.ddevl_error_parsing_link, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Without error_msg a toast_error entry falls through to the action
                            // checks below.
                            if (action.contains("toast_error")) {
                                if (errorMsg != null) {
                                    Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            if (action.contains("dialog_error")) {
                                if (errorTitle != null && errorContent != null) {
                                    new MessageDialog().showMessage(activity, errorTitle, errorContent, false);
                                    return;
                                }
                            }
                            // Checked before playVideo because "playVideoEx" also contains
                            // "playVideo"; this branch skips url validation.
                            if (action.contains("playVideoEx")) {
                                TvPlay.launchStream(activity, url, url, title, referer, userAgent, source, cookies, channelId, categoryId);
                                return;
                            } if (action.contains("playVideo")) {
                                // The plain playVideo action starts playback only for a url that
                                // matches the web-url pattern.
                                if (isValidUrl(url)) {
                                    TvPlay.launchStream(activity, url, url, title, referer, userAgent, source, cookies, channelId, categoryId);
                                    return;
                                } else {
                                    Toast.makeText(activity, R.string.ddevl_error_link_not_valid, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } if (action.contains("request")) {
                                // Chains to the next step with the referer, agent, cookies,
                                // headers, post data and step returned by the resolver.
                                new StreamRequestTask(activity, title, referer, userAgent, postData, playback, source, cookies, channelId, categoryId, headers, step).execute(url, url);
                                return;
                            } else {
                                // The unknown action string is formatted into the error message.
                                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.ddevl_error_unkown_action), action), Toast.LENGTH_LONG).show();
                                return;
                            }

                        } catch (JSONException e) {
                            Toast.makeText(activity, R.string.ddevl_communication_error, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    Toast.makeText(activity, R.string.ddevl_error_parsing_data, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Show dialog
        progressDialog = new ProgressDialog(activity);
        // Shows the current step, for example "Procesando.. (2)" for step "2".
        progressDialog.setMessage("Procesando.. (" + step + ")");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                cancel(true);
                // Shutdown client
                try {
                    // Aborts only the source-fetch client; the resolver post has its own client.
                    http.disconnect();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                cancelled = true;
            }
        });
    }

    /**
     * A value that was never set goes out as "null", as before encoding.
     */
    private static String encode(String value) throws UnsupportedEncodingException {
        // Each form value is URL-encoded as UTF-8.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private boolean isValidUrl(String url) {
        boolean isValidUrl = false;
        if (url != null) {
            // Lower-cased before matching Android's WEB_URL pattern; a null url is never valid.
            isValidUrl = Patterns.WEB_URL.matcher(url.toLowerCase()).matches();
        }
        return isValidUrl;
    }

    /**
     * Returns null for an absent key or a getString failure; used only for optional fields.
     */
    private String getStringOrNull(JSONObject jsonObject, String key) {
        String result = null;

        if (jsonObject.has(key)) {
            try {
                result = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
