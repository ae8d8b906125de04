/*
 * Shows a non-cancelable, indeterminate progress dialog whose message is the string given to
 * newInstance. newInstance stores that string in the arguments under "contentId", onCreate reads
 * it back, and onCreateDialog builds the ProgressDialog from it. The two-argument factory also
 * calls a with the activity on the new fragment.
 */
package com.renvodex.player.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.MegaDialogFragment;

public class ProgressDialogFragment extends MegaDialogFragment {
    private String contentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments keeps the message when the framework recreates the fragment,
        // because it restores arguments.
        contentId = getArguments().getString("contentId");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setMessage(contentId);
        dialog.setIndeterminate(true);
        // Back presses and outside touches do not dismiss the dialog.
        dialog.setCancelable(false);

        return dialog;
    }

    public static ProgressDialogFragment newInstance(String contentId) {
        Bundle args = new Bundle();
        args.putString("contentId", contentId);
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public static ProgressDialogFragment newInstance(FragmentActivity activity, String contentId) {
        ProgressDialogFragment dialog = newInstance(contentId);
        dialog.a(activity);
        return dialog;
    }
}
