// Stand-in for the support library's FragmentTransaction: replace operations applied on commit.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Object[]> replacements = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        replacements.add(new Object[]{containerId, fragment});
        return this;
    }

    /**
     * Applies the replacements at once; the library schedules a commit for later.
     */
    public int commit() {
        for (Object[] replacement : replacements) {
            manager.show((Integer) replacement[0], (Fragment) replacement[1]);
        }
        return 0;
    }
}
