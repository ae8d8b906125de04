/*
 * Robolectric tests of the app's start-up: the splash screen, the screen it opens next, and the
 * requests they send. Each test seeds the shadow AccountManager or the saved preferences, builds
 * ActivitySplash, waits on a condition with Idle.until, then reads the next started activity, the
 * latest dialog, or the last exchange lastRequest recorded for a path. The first test also follows
 * certificate pinning across two HttpRequestClient instances and the session headers FormActivity
 * sends. The second checks that only one activity is started when ads_expiry is set and the splash
 * screen's own threads finish first.
 */
package com.renvodex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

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

    private static final String MEDIA_SERVICE = "https://sec.mediaservice.example/OSXWeb/apps/renvodex/community_loader.php";

    /**
     * Registers a "com.google" account with the shadow AccountManager; its name later shows up as
     * the OSX-SecureID header, and the no-account test leaves it out to get the dialog instead.
     */
    private static void addAccount(String name) {
        shadowOf(AccountManager.get(app())).addAccount(new Account(name, "com.google"));
    }

    @Test
    public void splashOpensFormAndItsRequestsCarryTheSession() throws Exception {
        addAccount("viewer@example.com");
        // Any Activity serves as the client's context; the same one builds the second client after
        // init_loader has answered.
        Activity before = Robolectric.buildActivity(Activity.class).create().get();
        HttpRequestClient client = new HttpRequestClient(before, null);
        // The shipped key pins the media service hosts to another certificate.
        assertNull(client.get(MEDIA_SERVICE, null, false));
        // The same client then makes a plain request.
        assertNotNull(client.get("http://list.example/apim.php", null, false));
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Peeks rather than takes, so getNextStartedActivity below still returns the intent.
        Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lastRequest("/OSXWeb/apps/renvodex/init_loader.php").secure);
        // The key that init_loader hands on is the one pinned from then on.
        assertNotNull(new HttpRequestClient(before, null).get(MEDIA_SERVICE, null, false));

        // Starts the form with the splash screen's own intent, so whatever extras it carries reach
        // the form.
        Robolectric.buildActivity(FormActivity.class, next).setup();
        Idle.until(() -> lastRequest("/OSXWeb/apps/renvodex/community_loader.php") != null);
        ServerStandIn.Exchange signed = lastRequest("/OSXWeb/apps/renvodex/community_loader.php");
        assertEquals("viewer@example.com", signed.headers.getFirst("OSX-SecureID"));
        // OSX-STime must be the text after the first '@' of the splash screen's hash: for a hash
        // "ab@123", indexOf gives 2 and substring(3) gives "123".
        assertEquals(splash.getHash().substring(splash.getHash().indexOf('@') + 1), signed.headers.getFirst("OSX-STime"));
        // The form signs with AppConfig.accountName, which by then holds a 32-digit lowercase hex
        // digest.
        assertEquals(AppConfig.accountName, signed.headers.getFirst("OSX-SecureHash"));
        assertTrue(AppConfig.accountName.matches("[0-9a-f]{32}"));
        // A digest that starts with zeros keeps them.
        assertEquals("00e407828e3af2ba485d47cfef0c5417", AppConfig.md5("viewer@example.com535"));
    }

    @Test
    public void theNextScreenOpensOnceWhenBillingFinishesLast() throws Exception {
        addAccount("viewer@example.com");
        // ads_expiry is set to now plus 3,600,000 ms, one hour, before the activity exists.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("ads_expiry", System.currentTimeMillis() + 3600000L).commit();
        // Only create() is driven here, where the other tests call setup().
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).create().get();
        // The config request ends before the main looper runs billing's setup.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches threads whose class is ActivitySplash or nested in it (names such as
            // ActivitySplash$1), and waits up to 15 s for each.
            if (thread.getClass().getName().startsWith(ActivitySplash.class.getName())) {
                thread.join(15000);
            }
        }
        Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The first started intent is taken; a second one would mean both finishing paths opened a
        // screen.
        shadowOf(splash).getNextStartedActivity();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashOpensMainWhenAListIsSaved() {
        addAccount("viewer@example.com");
        // With an API URL saved, the splash screen goes to ActivityMain rather than FormActivity.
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
