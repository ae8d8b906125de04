package com.renvodex.player.data.util;

/**
 * Purchase events that screens receive through onEvent; REMOVE is the remove-ads purchase.
 */
public enum PurchaseAction {
    /**
     * The only purchase event there is.
     */
    REMOVE
}
