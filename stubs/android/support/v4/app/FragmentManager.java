// Stand-in for the support library's FragmentManager: keeps the fragment shown in each container.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentManager {

    private final FragmentActivity activity;
    private final Map<Integer, Fragment> shown = new LinkedHashMap<>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int containerId) {
        return shown.get(containerId);
    }

    /** Creates the fragment's view in its container, replacing what the container held. */
    void show(int containerId, Fragment fragment) {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // Clears every view in the container, where the library's replace removes only the
        // fragments added there.
        container.removeAllViews();
        fragment.attach(activity);
        fragment.onCreate(null);
        View view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        if (view != null) {
            container.addView(view);
        }
        shown.put(containerId, fragment);
        if (activity.isResumedHere()) {
            fragment.onResume();
        }
    }

    void resumeAll() {
        for (Fragment fragment : shown.values()) {
            fragment.onResume();
        }
    }
}
