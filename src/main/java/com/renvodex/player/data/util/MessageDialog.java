package com.renvodex.player.data.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a server message in a dialog with one OK button.
 */
public class MessageDialog {

    /**
     * With finishOnClose, OK also finishes the activity.
     */
    public void showMessage(final Activity activity, String title, String content, final boolean finishOnClose) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Back dismisses the dialog without this listener, so with finishOnClose
                        // the activity then stays open.
                        if (finishOnClose) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
