/*
 * Drives the app through a Robolectric run without assertions. It starts ServerStandIn from the
 * data file named by the standin.data system property, adds one device account and launches the
 * app's launcher activity. It then loops, advancing the main looper and starting each activity the
 * app asked for. After each step, report prints the current screen's title and visible texts plus
 * any new dialogs and toasts. The loop ends once five seconds pass with no new activity and no
 * printed change, and the server is stopped in finally.
 */
package com.renvodex.player;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvodex.player.data.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

/**
 * Starts the app on Robolectric against the servers' stand-in, doing the host's part only: a
 * device with one account, the launcher activity started, every activity the app asks for started
 * in turn, and each screen's visible texts, dialogs and toasts printed. Not a test: run it with
 * mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The most recently started activity; report reads only this one.
     */
    private Activity screen;
    /**
     * The last printed screen line, so an unchanged screen is not printed twice.
     */
    private String shownScreen = "";
    /**
     * Counts of the dialogs and toasts already printed, so each new one is printed once.
     */
    private int shownDialogs;
    private int shownToasts;

    @Test
    public void launch() throws Exception {
        ServerStandIn standIn = new ServerStandIn(ServerStandIn.readData(System.getProperty("standin.data")));
        standIn.start();
        try {
            // The account is added before launch, so code that asks the account manager at startup
            // finds it.
            shadowOf(AccountManager.get(app)).addAccount(new Account("viewer@example.com", "com.google"));
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 5000) {
                // Advances 50 ms of looper time and also sleeps 50 ms of real time, so both posted
                // work and background threads can make progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    start(next);
                }
                // The non-short-circuit | makes report run even when an activity was just started,
                // so its screen is printed in the same pass.
                if (next != null | report()) {
                    quietSince = System.currentTimeMillis();
                }
            }
            System.out.println("Facebook button opens: " + AppConfig.facebookUrl);
        } finally {
            standIn.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // Intents without a component, or aimed at another package, are only printed by their data
        // and are not started.
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            System.out.println("-> asks the system to open " + intent.getDataString());
            return;
        }
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== " + activity.getSimpleName());
        // setup takes the activity through create, start and resume and makes it visible.
        screen = Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Prints what changed on screen; true when anything did. */
    private boolean report() {
        boolean changed = false;
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        String now = screen.getTitle() + ": " + String.join(" | ", texts);
        // The screen of a finishing activity is not printed.
        if (!now.equals(shownScreen) && !screen.isFinishing()) {
            System.out.println("   screen " + now);
            shownScreen = now;
            changed = true;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Starts from the count already printed, so only dialogs shown since the last call are
        // printed.
        for (; shownDialogs < dialogs.size(); shownDialogs++) {
            Dialog dialog = dialogs.get(shownDialogs);
            if (dialog instanceof ProgressDialog) {
                System.out.println("   progress " + shadowOf((ProgressDialog) dialog).getMessage());
            } else if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                System.out.println("   dialog " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage()
                        + buttons(alert));
            }
            changed = true;
        }
        // Only the latest toast's text is printed, even when several were shown since the last
        // call.
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            System.out.println("   toast " + ShadowToast.getTextOfLatestToast());
            changed = true;
        }
        return changed;
    }

    private static String buttons(AlertDialog dialog) {
        StringBuilder buttons = new StringBuilder();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                buttons.append(" [").append(button.getText()).append("]");
            }
        }
        return buttons.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view and everything below it are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A text view with empty text contributes its hint in angle brackets instead, such as
            // "<Buscar>" for a search box with that hint.
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null) {
                texts.add("<" + text.getHint() + ">");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
