// Stand-in for the support library's FragmentActivity (not on Maven Central): an Activity that
// hosts Fragments through getSupportFragmentManager() and passes its onResume on to them.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this);
    private boolean resumed;

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        fragmentManager.resumeAll();
    }

    /**
     * Fragments get no onPause here, unlike the support library.
     */
    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    boolean isResumedHere() {
        return resumed;
    }
}
