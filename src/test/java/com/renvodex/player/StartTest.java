package com.renvodex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.Preferences;
import com.renvodex.player.data.network.HttpRequestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInCase {

    private static void addAccount(String name) {
        shadowOf(AccountManager.get(app())).addAccount(new Account(name, "com.google"));
    }

    @Test
    public void splashOpensFormAndItsRequestsCarryTheSession() throws Exception {
        addAccount("viewer@example.com");
        // Only the key that init_loader hands on lets the HTTPS requests through.
        AppConfig.certificateBlob = "";
        Activity before = Robolectric.buildActivity(Activity.class).create().get();
        assertNull(new HttpRequestClient(before, null).get("https://sec.backend.example/OSXWeb/apps/renvodex/community_loader.php", null, false));
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(FormActivity.class, next).setup();
        Idle.until(() -> lastRequest("/OSXWeb/apps/renvodex/community_loader.php") != null);
        ServerStandIn.Exchange signed = lastRequest("/OSXWeb/apps/renvodex/community_loader.php");
        assertEquals("viewer@example.com", signed.headers.getFirst("OSX-SecureID"));
        assertEquals(splash.getHash().substring(splash.getHash().indexOf('@') + 1), signed.headers.getFirst("OSX-STime"));
        assertEquals(AppConfig.retryCount, signed.headers.getFirst("OSX-SecureHash"));
        assertTrue(AppConfig.retryCount.matches("[0-9a-f]{30,32}"));
    }

    @Test
    public void splashOpensMainWhenAListIsSaved() {
        addAccount("viewer@example.com");
        Preferences.putApiUrl(app(), "http://list.example");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithoutAnEmailAccountShowsTheAccountDialog() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("no tiene una cuenta de Email"));
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
