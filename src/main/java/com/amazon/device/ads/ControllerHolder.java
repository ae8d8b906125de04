package com.amazon.device.ads;

import android.content.Context;

/**
 * Holds an {@link AdController} instance and its {@link AdControllerDelegate}.
 */
class ControllerHolder {
    /**
     * Static fields hold one controller and one delegate for the whole process, so a later set
     * replaces the earlier one, and the two are set separately and need not match.
     */
    private static AdController controller = null;
    private static AdControllerDelegate controllerWrapper = null;

    /**
     * Sets an controller in the Holder.
     */
    public static void setController(AdController controller){
        ControllerHolder.controller = controller;
    }

    public static void setControllerWrapper(AdControllerDelegate controller){
        ControllerHolder.controllerWrapper = controller;
    }

    /**
     * Gets the current {@link AdController} in the Holder.
     */
    public static AdController getController() {
        return ControllerHolder.controller;
    }

    public static AdControllerDelegate getControllerWrapper() {
        return controllerWrapper;
    }

    /**
     * Takes an {@link AdController} from the Holder, removing it from the Holder.
     */
    public static AdController takeController() {
        // Reads and clears in two steps, so a caller gets the controller at most once; a second
        // take returns null unless setController ran again.
        final AdController controller = ControllerHolder.controller;
        ControllerHolder.controller = null;
        return controller;
    }

    /**
     * Creates an {@link AdController} instance for the given {@link AdSDK}.
     * Returns null if the controller could not be created.
     */
    public AdController createController(Context context, AdSDK adController){
        // Returns null instead of throwing when the constructor fails with IllegalStateException,
        // so callers must check for null.
        AdController adControllerNew = null;
        try {
            adControllerNew = new AdController(context, adController);
        } catch (IllegalStateException e) {
        }
        return adControllerNew;
    }
}
