/*
 * Saves the account fields held in AppConfig into Preferences first, then opens ActivityMain when
 * Preferences.initApiUrls returns true and FormActivity otherwise.
 */
package com.renvodex.player;

import android.content.Context;
import android.content.Intent;

import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.Preferences;

public class StartupLauncher {

    public static void launch(Context context) {

        Preferences.setAccountInfo(context, AppConfig.accountId, AppConfig.accountName, AppConfig.accountToken);

        Intent intent = Preferences.initApiUrls(context) ?
                new Intent(context, ActivityMain.class) : new Intent(context, FormActivity.class);

        context.startActivity(intent);
    }
}
