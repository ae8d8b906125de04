package com.renvodex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.renvodex.player.data.AppConfig;
import com.renvodex.player.playerutil.TvPlay;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

/** With none of the app's servers answering, or one of this test's own. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * Host activity for MotdLoader and TvPlay; a fresh one is built before each test.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // The account is added before any activity is built, so code run during setup can find it.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("viewer@example.com", "com.google"));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Builds the splash and returns the first alert dialog it shows, within Idle's deadline.
     */
    private static AlertDialog splashDialog() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void splashShowsTheServerErrorDialogWhenNoServerAnswers() {
        assertTrue(shadowOf(splashDialog()).getMessage().toString().contains("No se pudo comunicar con el servidor maestro"));
    }

    /** An HTTPS server of this test's own on 127.0.0.1:443 that answers every request with one body. */
    private static HttpsServer serve(String answer) throws Exception {
        // A backlog of 0 lets the JDK use the system's default queue length.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ServerStandIn.serverContext()));
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count of the answer.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void splashShowsTheServerErrorDialogForAHashWithoutAt() throws Exception {
        // A hash with no "@" is still stored as accountToken, and the splash shows the server
        // error anyway.
        HttpsServer server = serve("{\"LIVETV\":[{\"hash\":\"0123456789abcdef\",\"adsystem\":0}]}");
        try {
            assertTrue(shadowOf(splashDialog()).getMessage().toString().contains("No se pudo comunicar con el servidor maestro"));
            assertEquals("0123456789abcdef", AppConfig.accountToken);
        } finally {
            // stop(0) frees port 443 at once, so a later serve call can bind it again.
            server.stop(0);
        }
    }

    private static void facebookButtonOpensFacebookUrl() {
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        Button button = form.findViewById(R.id.FacebookButton);
        Idle.until(() -> {
            button.performClick();
            return shadowOf(form).peekNextStartedActivity() != null;
        });
        // With no link available, the button falls back to the facebook_url string resource.
        assertEquals(form.getString(R.string.facebook_url), shadowOf(form).getNextStartedActivity().getDataString());
    }

    @Test
    public void facebookButtonFallsBackToFacebookUrl() throws Exception {
        // Runs first with no server at all, then again with a server answering an empty object.
        facebookButtonOpensFacebookUrl();
        // An answer without a LIVETV array holds no link either.
        HttpsServer server = serve("{}");
        try {
            facebookButtonOpensFacebookUrl();
        } finally {
            server.stop(0);
        }
    }

    private void showMotd(String entries) throws Exception {
        // Wraps the entries under the OSX_DATA key, the shape showMotd reads.
        new MotdLoader(activity).showMotd(new JSONObject("{\"OSX_DATA\":" + entries + "}"));
    }

    @Test
    public void lockappOpensTheLinkAndKeepsTheDialogOpen() throws Exception {
        showMotd("[{\"title\":\"Actualiza\",\"message\":\"Hay una version nueva.\",\"show\":\"yes\",\"action\":\"lockapp\","
                + "\"action2\":\"close\",\"link\":\"https://example.com/nueva\",\"positive\":\"Descargar\",\"maxcount\":0}]");
        // The condition is already true, so this only drains the looper once so that the dialog is
        // shown.
        Idle.until(() -> true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://example.com/nueva", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anEntryWithOnlyItsTextsShowsAndEitherButtonClosesIt() throws Exception {
        // Shows the same entry once for each button. Both buttons exist and close the dialog even
        // though the entry names only a negative label.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            showMotd("[{\"message\":\"Sin acciones\",\"negative\":\"Cerrar\"}]");
            Idle.until(() -> true);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void theShownCountLimitsTheDialogUntilCresetRestartsIt() throws Exception {
        // The %d slot takes the creset value, and maxcount allows two shows.
        String entry = "[{\"message\":\"Aviso\",\"show\":\"yes\",\"link\":\"\",\"maxcount\":2,\"creset\":%d}]";
        for (int shown = 1; shown <= 2; shown++) {
            showMotd(String.format(entry, 0));
            // getShownDialogs counts every dialog shown in the test, so each allowed show adds
            // exactly one.
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }
        showMotd(String.format(entry, 0));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // A creset other than 0 starts the count again, so the dialog shows a third time.
        showMotd(String.format(entry, 666));
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertEquals("Aviso", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void enabledFollowsTheLastEntryRead() throws Exception {
        // A null answer leaves AppConfig.enabled false.
        new MotdLoader(activity).showMotd(null);
        assertFalse(AppConfig.enabled);
        // An entry with show "no" displays nothing but sets enabled true.
        showMotd("[{\"message\":\"Oculto\",\"show\":\"no\"}]");
        assertTrue(AppConfig.enabled);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // A second element that is not an object gives the error toast and sets enabled back to
        // false.
        showMotd("[{\"message\":\"Oculto\",\"show\":\"no\"},\"roto\"]");
        assertFalse(AppConfig.enabled);
        assertEquals("Error connecting server.", ShadowToast.getTextOfLatestToast());
        // A shown entry with no message leaves enabled false.
        showMotd("[{\"title\":\"Sin mensaje\",\"show\":\"yes\"}]");
        assertFalse(AppConfig.enabled);
    }

    @Test
    public void aChannelWithoutAnAnswerShowsTheParsingError() {
        // With nothing answering, resolving channel 101 of category 1 ends in the parsing-error
        // toast and starts no player.
        TvPlay.playCategory(activity, "Noticias 24", 101L, 1L, null);
        Idle.until(() -> activity.getString(R.string.ddevl_error_parsing_data).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
