package com.renvodex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.Preferences;
import com.renvodex.player.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormTest extends StandInCase {

    /**
     * Builds a fresh form through create, start and resume, types the URL and taps OK, then
     * returns at once. Callers must wait with Idle.until for anything the check starts in the
     * background.
     */
    private static FormActivity submit(String url) {
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.editUrl)).setText(url);
        form.findViewById(R.id.buttonOk).performClick();
        return form;
    }

    @Test
    public void aCheckedListIsSavedAndOpensTheMainScreen() {
        FormActivity form = submit("list.example/apim.php");
        // Uses peek rather than get, so the intent stays queued for the getNextStartedActivity
        // call below.
        Idle.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent main = shadowOf(form).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertEquals("http://list.example", Preferences.getApiUrl(form));
        assertTrue(form.isFinishing());
        // Feeds the same intent to a new ActivityMain and waits for three categories. Finding
        // "Deportes" at position 1 shows that the main screen loads the list just saved.
        assertEquals("Deportes", ((Category) shownList(Robolectric.buildActivity(ActivityMain.class, main).setup().get(), 3).getAdapter().getItem(1)).getName());
    }

    @Test
    public void aListServedOverHttpsIsCheckedWithTheDevicesTrust() {
        FormActivity form = submit("https://list.example");
        Idle.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // An https URL keeps its scheme as typed.
        assertEquals("https://list.example", Preferences.getApiUrl(form));
    }

    @Test
    public void aListThatDoesNotAnswerJsonShowsTheListError() {
        FormActivity form = submit("http://list.example/pages");
        // A URL whose path does not answer JSON saves nothing, so the saved URL stays null. The
        // form also stays open so another URL can be tried.
        Idle.until(() -> form.getString(R.string.error_lista).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, Preferences.getApiUrl(form));
        assertFalse(form.isFinishing());
    }

    @Test
    public void emptyInputIsIgnored() {
        // No wait is needed: the loop checks every dialog shown so far. A progress dialog with the
        // checking-list title would mean the empty input had been sent for checking.
        FormActivity form = submit("");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                assertNotEquals(form.getString(R.string.comprobando_lista_title), String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()));
            }
        }
    }

    @Test
    public void facebookButtonOpensTheServedCommunityLink() {
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        Button button = form.findViewById(R.id.FacebookButton);
        // The click is repeated inside the poll because the first tap may come before the link has
        // loaded. The poll stops once any activity start is queued.
        Idle.until(() -> {
            button.performClick();
            return shadowOf(form).peekNextStartedActivity() != null;
        });
        Intent open = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.facebook.com/RenvoDexComunidad/", open.getDataString());
    }

    @Test
    public void motdFromTheServerShowsItsDialogAndOpenlinkOpensTheLink() {
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        // The progress dialog shows first, while the messages load.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bienvenido", shadowOf(dialog).getTitle().toString());
        assertEquals("Agrega la URL de tu lista para ver sus canales.", shadowOf(dialog).getMessage().toString());
        assertEquals("Cerrar", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Loading a shown message leaves AppConfig.enabled true; OfflineTest covers how the last
        // entry read sets it.
        assertTrue(AppConfig.enabled);

        // The positive button opens the entry's link and then dismisses the dialog, unlike lockapp
        // in OfflineTest, which keeps the dialog showing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://www.facebook.com/RenvoDexComunidad/", shadowOf(form).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }
}
