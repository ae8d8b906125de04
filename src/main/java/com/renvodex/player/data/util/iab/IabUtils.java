package com.renvodex.player.data.util.iab;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.util.Patterns;

import f.a.a.c_2;

/**
 * Billing and the device's accounts.
 */
public class IabUtils {

    public static c_2 createBillingHelper(Activity activity) {
        return new c_2();
    }

    public static boolean hasAccount(Context context) {
        // True for an account of any type, not only email accounts.
        return AccountManager.get(context).getAccounts().length > 0;
    }

    /**
     * The first account named by an email address, or null when there is none.
     */
    public static String getAccountEmail(Context context) {
        // Accounts are checked in the order AccountManager returns them; the first matching name
        // wins.
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }
}
