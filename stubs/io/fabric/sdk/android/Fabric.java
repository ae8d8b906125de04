// Stand-in for the Fabric reporting SDK: keeps the kits it was started with and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Object[] kits;

    /**
     * Kits are stored, not started, unlike Fabric.
     */
    public static void with(Context context, Object... startedKits) {
        kits = startedKits;
    }
}
