// Stand-in for the support library's DialogFragment: a(activity) shows the dialog that
// onCreateDialog builds, dismissDialog() closes it.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class MegaDialogFragment extends Fragment {

    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void a(FragmentActivity activity) {
        attach(activity);
        onCreate(null);
        dialog = onCreateDialog(null);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
