/*
 * Fetches the playback instructions for one live channel and acts on them on the UI thread.
 * onPreExecute shows a cancellable progress dialog, and doInBackground posts the channel and
 * category ids to a fixed endpoint through the task's single HttpRequestClient and parses the
 * reply as JSON. onPostExecute then walks the "LIVETV" array, where each entry either raises an
 * error toast or dialog, plays its url directly, or hands it to a StreamRequestTask for further
 * resolution. The dialog's cancel listener aborts the shared client and sets the cancelled flag
 * that handleChannels checks before doing anything.
 */
package com.renvodex.player.data.live;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.renvodex.player.R;
import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.network.HttpRequestClient;
import com.renvodex.player.data.util.MessageDialog;
import com.renvodex.player.playerutil.TvPlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelLoadTask extends AsyncTask<String, Void, JSONObject>{

    private FragmentActivity activity;
    private String title;
    private ProgressDialog progressDialog;
    /**
     * Set only by the progress dialog's cancel listener; when true, handleChannels dismisses the
     * dialog and does nothing else.
     */
    private boolean cancelled = false;
    /**
     * Sent to the server as id and cat_id, and passed unchanged to the player or to
     * StreamRequestTask.
     */
    private Long channelId, categoryId;
    /**
     * Not read here beyond being forwarded to playback and to StreamRequestTask.
     */
    private String source;

    private String channelUrl =  "https://sec.streamhost.example/OSXWeb/apps/renvodex/get_channel.php";

    /**
     * One client per task, shared by the background POST and the cancel listener so that
     * disconnecting it aborts a request in progress.
     */
    private HttpRequestClient http;

    @Override
    protected JSONObject doInBackground(String... params) {
        // The execute arguments are ignored; the request is built only from the ids given to the
        // constructor.
        return loadChannelData(params);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Receives null when the task was cancelled before starting, the request failed, or the
        // reply was not valid JSON.
        handleChannels(result);
    }

    /**
     * Constructor
     *
     * @param activity
     */
    public ChannelLoadTask(FragmentActivity activity, Long channelId, Long categoryId, String title, String source) {
        this.activity = activity;
        this.title = title;
        this.channelId = channelId;
        this.categoryId= categoryId;
        this.source = source;

        // The request in loadChannelData runs on this client, so the cancel listener's disconnect
        // reaches it.
        this.http = new HttpRequestClient(activity, AppConfig.userAgent);
    }

    /**
     * @param params
     * @return Load channel parameters by channelId and categoryId
     */
    protected JSONObject loadChannelData(String... params) {

        JSONObject result = null;

        // Checked once before the request; a cancel that arrives during the POST is handled by the
        // listener disconnecting the client. The form body is built by plain concatenation, so ids
        // 12 and 3 give "id=12&cat_id=3" and a null id is sent as "null".
        if (!isCancelled()) {

            // Post data
            String postData = "id=" + channelId + "&cat_id=" + categoryId;

            // Make POST request
            String json;
            try {
                // save response of HTTP POST
                json = http.post(channelUrl, postData, null, true);

                // Request or response error
                if (json == null) {
                    // A null reply from the client counts as a request or response error and
                    // yields null, which handleChannels reports as a parsing error.
                    return result;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including the one caused by the cancel listener's disconnect,
                // ends the request with a null result.
                return result;
            }

            // Json object
            try {
                // Malformed JSON leaves result null, so the caller shows the same parsing-error
                // toast as for a failed request.
                result = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        return null;
    }

    protected void handleChannels(JSONObject data) {

        // Dismiss progress first
        if (progressDialog != null) {
            // Dismissed before any other step so the dialog never stays up, even when a branch
            // below returns early.
            progressDialog.dismiss();
        }

        // Process only if it isn't cancelled
        if (!cancelled) {
            // Response don't have data
            if (data == null) {
                Toast.makeText(activity, R.string.ddevl_error_parsing_data, Toast.LENGTH_LONG).show();
            }
            else {
                // optJSONArray yields null both when "LIVETV" is missing and when it is not an
                // array; both show the parsing-error toast.
                JSONArray jsonArray = data.optJSONArray("LIVETV");

                if (jsonArray == null) {
                    Toast.makeText(activity, R.string.ddevl_error_parsing_data, Toast.LENGTH_LONG).show();
                }
                else {
                    // Entries run in order; a shown error or a missing url returns and abandons
                    // the rest, while an entry that starts playback or a stream request lets the
                    // loop go on, so several entries can each launch something.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            //GET ALL VALUES HERE
                            String action = jsonObject.getString("action");
                            // Optional fields come back null when absent instead of throwing, so
                            // only "action" is required per entry.
                            String url = getStringOrNull(jsonObject, "url");
                            String curl = getStringOrNull(jsonObject, "curl");
                            String referer = getStringOrNull(jsonObject, "referer");
                            String postParams = getStringOrNull(jsonObject, "post_params");
                            String userAgent = getStringOrNull(jsonObject, "user_agent");
                            String playback = getStringOrNull(jsonObject, "playback");
                            String cookies = getStringOrNull(jsonObject, "cookies");

                            String errorMsg = getStringOrNull(jsonObject, "error_msg");
                            String errorTitle= getStringOrNull(jsonObject, "error_title");
                            String errorContent = getStringOrNull(jsonObject, "error_content");

                            // An entry without an "action" key throws above and is skipped as
                            // malformed.
                            if (action.contains("toast_error")) {
                                // A toast_error entry without error_msg is not stopped here and
                                // falls through to the url handling below.
                                if (errorMsg != null) {
                                    Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            // Both title and content are needed; if either is missing the entry
                            // falls through to the url handling.
                            if (action.contains("dialog_error")) {
                                if (errorTitle != null && errorContent != null) {
                                    new MessageDialog().showMessage(activity, errorTitle, errorContent, false);
                                    return;
                                }
                            }

                            if (url != null) {
                                // playVideoEx plays the url at once with curl as an extra
                                // argument; any other action sends the url to StreamRequestTask
                                // with step "0" and no headers, passing it twice although only the
                                // first argument is read there.
                                if (action.contains("playVideoEx")) {
                                    TvPlay.playStream(activity, url, curl, title, referer, userAgent, source, cookies, channelId, categoryId, true);
                                } else {
                                    // send to stream request
                                    new StreamRequestTask(activity, title, referer, userAgent, postParams, playback, source, cookies, channelId, categoryId, null, "0").execute(url, url);
                                }
                            }
                            else {
                                // A missing url stops processing of all remaining entries.
                                Toast.makeText(activity, R.string.ddevl_error_parsing_link, Toast.LENGTH_LONG).show();
                                return;
                            }

                        } catch (JSONException e) {
                            // Thrown only when an entry is not an object or lacks "action"; the
                            // loop then continues with the next entry.
                            Toast.makeText(activity, R.string.ddevl_communication_error, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Show dialog
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Procesando..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        // Touching outside the dialog cancels it, which runs the listener below just like the back
        // button.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // cancel(true) interrupts the background thread, and the disconnect below aborts a
                // blocking network read that an interrupt alone may not end.
                cancel(true);

                // Shutdown client
                try {
                    http.disconnect();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
                cancelled = true;
            }
        });
    }

    /**
     * Returns null for an absent key or a getString failure, so callers need only a null check.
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
