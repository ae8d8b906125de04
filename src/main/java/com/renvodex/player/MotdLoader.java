/*
 * Fetches a list of server messages in the background and shows each one as a modal dialog whose
 * buttons can open a link or end the process. onPreExecute creates a progress dialog,
 * doInBackground posts to a fixed URL and parses the reply into a JSONObject, and onPostExecute
 * hands that object to showMotd on the UI thread, which dismisses the progress dialog. showMotd
 * also sets the shared AppConfig.enabled flag and a display counter kept in the default
 * SharedPreferences, so the order in which entries are handled decides both values. A network or
 * parse failure yields null, which leaves the flag false and shows no message.
 */
package com.renvodex.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.network.HttpRequestClient;
import com.renvodex.player.fragment.ProgressDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a raw AsyncTask, so values pass as Object and are cast: doInBackground must return a
 * JSONObject or null for the cast in onPostExecute to hold.
 */
public class MotdLoader extends AsyncTask {
    /**
     * Used for the HTTP client, the preferences, the dialogs, the toasts and for starting link
     * activities.
     */
    private FragmentActivity activity;
    private String motdUrl = "https://service.example/web/apps/player/motd.php";
    /**
     * Created in onPreExecute and dismissed at the start of showMotd; it stays null if showMotd
     * runs without the task having started.
     */
    private ProgressDialogFragment progressDialog;

    /**
     * Runs off the UI thread, so the network call in fetchMotd never blocks the UI; the cast needs
     * execute to be called with String arguments or none.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchMotd((String[]) params);
    }

    /**
     * Runs on the UI thread, which showMotd needs because it builds dialogs and toasts.
     */
    @Override
    protected void onPostExecute(Object result) {
        showMotd((JSONObject) result);
    }

    public MotdLoader(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Posts an empty body to motdUrl and parses the reply as one JSON object. An exception from
     * the post, or a body that is not a JSON object, is printed and becomes a null result, so
     * callers see any failure only as null.
     */
    protected JSONObject fetchMotd(String... params) {
        JSONObject jsonResponse = null;
        final HttpRequestClient mClient = new HttpRequestClient(activity, AppConfig.userAgent);
        String json = null;
        try {
            json = mClient.post(motdUrl, "", null, false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if (json != null) {
            try {
                jsonResponse = new JSONObject(json);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonResponse;
    }

    /**
     * Walks the OSX_DATA array of the reply and, for each entry, reads its fields, applies
     * defaults and may show one non-cancelable dialog, so several entries can stack several
     * dialogs.
     */
    protected void showMotd(JSONObject result) {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }

        // Reset before parsing, so a null reply, a missing array or an empty array all leave the
        // flag false.
        AppConfig.enabled = false;
        if (result != null) {
            JSONArray array = result.optJSONArray("OSX_DATA");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = null;
                    try {
                        object = array.getJSONObject(i);
                        // Title, message and button labels go through getStringField, which gives
                        // null for an absent key, so the defaults below can apply.
                        final String ptitle = getStringField(object, "title");
                        // A missing "show", "action", "link" or "action2" reads as "", so the
                        // dialog shows and its buttons only close it.
                        final String pshow = object.optString("show");
                        final String paction = object.optString("action");
                        final String plink = object.optString("link");
                        final String pmessage = getStringField(object, "message");
                        final String pbtn1 = getStringField(object, "positive");
                        // Both read as 0 when absent or not readable as an int, and go unchanged
                        // to isLimitReached.
                        final int creset = getIntField(object, "creset");
                        final int maxcount = getIntField(object, "maxcount");
                        // positive takes precedence over btn1 and negative over btn2; an entry
                        // with only btn1 "Yes" gets "Yes" on its positive button.
                        String ppositive = pbtn1 != null? pbtn1 : getStringField(object, "btn1");
                        String pnegative = getStringField(object, "negative");
                        pnegative = pnegative != null ? pnegative : getStringField(object, "btn2");
                        final String paction2 = object.optString("action2");
                        // An entry without a message ends processing of the whole list
                        if (pmessage == null) {
                            // Returning here also skips the AppConfig.enabled update for this
                            // entry, so the flag keeps the value set by the entry before it.
                            return;
                        }
                        // Without positive or btn1, the positive button reads "OK".
                        if (ppositive == null) {
                            ppositive = "OK";
                        }
                        String title = ptitle;
                        if( ptitle == null ) {
                            title = "Aviso";
                        }
                        // Any show value containing "no", such as "no" or "none", suppresses the
                        // dialog, while an absent show ("") lets it appear; either way the entry
                        // still sets AppConfig.enabled to true.
                        if (!pshow.contains("no")) {
                            // Built once per entry and shared by both buttons; it is started only
                            // when link contains "://", so an empty link never launches an
                            // activity.
                            final Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(plink));
                            // Captured here for the finish action, which kills this process and
                            // then exits the VM.
                            final int pid = android.os.Process.myPid();
                            // Use the Builder class for convenient dialog construction
                            final AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .setTitle(title)
                                    .setMessage(pmessage)
                                    .setCancelable(false)
                                    .setPositiveButton(ppositive, null)
                                    .setNegativeButton(pnegative, null)
                                    .create();
                            // Button listeners are attached in onShow because getButton returns
                            // the buttons only once the dialog is shown. Listeners set on the
                            // buttons themselves replace the automatic dismiss of the builder, so
                            // the dialog closes only where dismiss is called.
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    Button btnPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    btnPos.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // lockapp opens the link but keeps the dialog up,
                                            // openlink opens it and closes the dialog, finish ends
                                            // the process, and any other value only closes the
                                            // dialog. With no "://" in the link, lockapp and
                                            // openlink do nothing and the dialog stays.
                                            switch (paction) {
                                                case "lockapp":
                                                    if (plink.contains("://")) {
                                                        activity.startActivity(intent);
                                                    }
                                                    break;
                                                case "finish":
                                                    android.os.Process.killProcess(pid);
                                                    System.exit(0);
                                                    break;

                                                case "openlink":
                                                    if (plink.contains("://")) {
                                                        activity.startActivity(intent);
                                                        dialog.dismiss();
                                                    }
                                                    break;
                                                default:
                                                    dialog.dismiss();
                                                    break;
                                            }
                                        }
                                    });
                                    Button btnNeg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    btnNeg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The negative button takes the same actions, chosen
                                            // by action2 instead of action; both buttons use the
                                            // one link and intent.
                                            switch (paction2) {
                                                case "lockapp":
                                                    if (plink.contains("://")) {
                                                        activity.startActivity(intent);
                                                    }
                                                    break;
                                                case "finish":
                                                    android.os.Process.killProcess(pid);
                                                    System.exit(0);
                                                    activity.finish();
                                                    break;

                                                case "openlink":
                                                    if (plink.contains("://")) {
                                                        activity.startActivity(intent);
                                                        dialog.dismiss();
                                                    }
                                                    break;
                                                default:
                                                    dialog.dismiss();
                                                    break;
                                            }
                                        }
                                    });
                                }
                            });
                            // The check runs only when a dialog is about to appear, and each
                            // passing check raises the one shared motd_count, so every shown entry
                            // counts against the same limit.
                            if (!isLimitReached(activity, creset, maxcount))
                                dialog.show();
                        }
                        AppConfig.enabled = true;
                    } catch (JSONException e) {
                        // A malformed entry clears the flag and shows a toast, then the loop goes
                        // on to the next entry, whose outcome can set the flag true again.
                        AppConfig.enabled = false;

                        Toast.makeText(activity, "Error connecting server.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        progressDialog = ProgressDialogFragment.newInstance(activity, "Proccessing..");
    }

    // Counts how often the message was shown; creset 666 restarts the count, maxcount 0 disables the limit
    private boolean isLimitReached(Context context, int creset, int maxcount) {
        // Returns true only when the stored count already exceeds maxcount; otherwise it raises
        // the count by one and saves it. With maxcount 3 and nothing stored, three calls see 1, 2
        // and 3, show the dialog and save 2, 3 and 4; the fourth call sees 4 > 3 and returns true
        // without saving.
        boolean checkLimit = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key reads as 1.
        int oldMotdValue = preferences.getInt("motd_count", 1);
        // With creset 666 every call starts from 1, so a maxcount of 1 or more never blocks, and 2
        // is saved each time.
        if (creset == 666 ) oldMotdValue = 1;
            // maxcount 0 saves 0 and never limits; a later nonzero maxcount then counts from 0,
            // allowing one more display than maxcount.
            if (maxcount == 0) {
              SharedPreferences.Editor editor = preferences.edit();
              editor.putInt("motd_count", 0);
              editor.apply();
            } else {
            if (oldMotdValue > maxcount && maxcount != 0) checkLimit = true;
            else {
                oldMotdValue++;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("motd_count", oldMotdValue);
                // apply writes to disk later but updates the in-memory preferences at once, so the
                // check for the next entry in the same loop already sees the new count.
                editor.apply();
            }
        }
        return checkLimit;
    }

    /**
     * Gives 0 both when the key is absent and when its value cannot be read as an int, so callers
     * cannot tell an explicit 0 from a missing field.
     */
    private int getIntField(JSONObject jsonObject, String field) {
        int value = 0;
        if(jsonObject.has(field)) {
            try {
                value = jsonObject.getInt(field);
            } catch (JSONException e) {
                e.printStackTrace();
                value = 0;
            }
        }
        return value;
    }

    /**
     * Gives null when the key is absent or getString throws, which lets showMotd fall back to
     * defaults such as "OK" and "Aviso".
     */
    private String getStringField(JSONObject jsonObject, String field) {
        String value = null;
        if(jsonObject.has(field)) {
            try {
                value = jsonObject.getString(field);
            } catch (JSONException e) {
                e.printStackTrace();
                value = null;
            }
        }
        return value;
    }
}
