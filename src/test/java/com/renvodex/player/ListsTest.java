package com.renvodex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.mopub.nativeads.MoPubAdAdapter;
import com.renvodex.player.adapter.CategoryAdapter;
import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.Preferences;
import com.renvodex.player.model.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends StandInCase {

    @Before
    public void saveList() {
        Preferences.putApiUrl(app(), "http://list.example");
    }

    /**
     * Inflates a fresh row, with convertView null, and returns its favorite toggle. Because each
     * call builds the row anew, its checked state reflects the adapter's current data. That is why
     * tests call star again after clicking instead of reusing the button.
     */
    private static ToggleButton star(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.btn_favorite);
    }

    @Test
    public void publishedCategoriesShowAndATapOpensTheCategorysChannels() {
        ActivityMain main = openMain();
        ListView categories = shownList(main, 3);
        assertEquals("Noticias", ((Category) categories.getAdapter().getItem(0)).getName());
        // Only the position matters to the handler here; the view is null and the id 0.
        categories.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityItems.class.getName(), open.getComponent().getClassName());

        ActivityItems items = Robolectric.buildActivity(ActivityItems.class, open).setup().get();
        ListView channels = shownList(items, 3);
        assertEquals("Noticias", items.getTitle().toString());
        assertEquals("Noticias 24", title(channels, 0));
        assertEquals("Radio Noche", title(channels, 2));
        // The channel request carries the tapped category's id, 1 for the first row.
        assertEquals("cat_id=1", lastRequest("/apim.php").query);
    }

    @Test
    public void theTopsTabShowsTheTopChannelsAndATapPlays() {
        ActivityMain main = openMain();
        shownList(main, 3);
        main.findViewById(R.id.tab_tops).performClick();
        // The tops tab reuses the same list view, so shownList waits for nine rows. The request
        // asks for the latest 200.
        ListView tops = shownList(main, 9);
        assertEquals("latest=200", lastRequest("/topsmp.php").query);
        assertEquals("Canal Ciudad", title(tops, 1));
        tops.performItemClick(null, 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("http://list.example/live/101.m3u8", play.getStringExtra("url"));
    }

    @Test
    public void aStarredChannelIsInFavoritosUntilUnstarred() {
        ActivityItems items = openCategory(2, "Deportes");
        ListView channels = shownList(items, 5);
        assertFalse(star(channels, 0).isChecked());
        star(channels, 0).performClick();
        assertTrue(star(channels, 0).isChecked());

        ActivityMain main = openMain();
        shownList(main, 3);
        main.findViewById(R.id.tab_favoritos).performClick();
        // Exactly one row is expected, because only the channel just starred is a favorite.
        ListView favorites = shownList(main, 1);
        assertEquals("Deportes HD", title(favorites, 0));
        // A favorite is resolved again through get_channel.php.
        favorites.performItemClick(null, 0, 0);
        Idle.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The request body carries both the channel id and its category id.
        assertEquals("id=201&cat_id=2", lastRequest("/OSXWeb/apps/renvodex/get_channel.php").body);
        assertEquals("http://list.example/live/201.mp4", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // Unstarred in the Favoritos tab, the last favorite leaves the list.
        star(favorites, 0).performClick();
        // Waiting for zero rows confirms the list empties without reopening the tab.
        shownList(main, 0);
        // A row rebuilt from the channel list in the other activity is unchecked too, so
        // unstarring is seen across screens.
        assertFalse(star(channels, 0).isChecked());
    }

    @Test
    public void aParentalCategoryIsRefusedOnlyWhileAPinIsSet() {
        ActivityMain main = openMain();
        ListView categories = shownList(main, 3);
        // commit() writes synchronously, so the PIN is in place before the tap. Position 2 is then
        // refused with a toast, and no activity starts.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("parental_pin", "1234").commit();
        categories.performItemClick(null, 2, 0);
        assertEquals(main.getString(R.string.category_parental), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        PreferenceManager.getDefaultSharedPreferences(app()).edit().remove("parental_pin").commit();
        categories.performItemClick(null, 2, 0);
        // With the PIN removed, the same row opens its category; id 3 is read as a long extra that
        // defaults to 0.
        assertEquals(3L, shadowOf(main).getNextStartedActivity().getLongExtra("category_id", 0));
    }

    @Test
    public void listFailuresShowTheirMessages() {
        // The application holds no list URL until one is saved and applied.
        Robolectric.buildActivity(ActivityMain.class).setup();
        // With no list saved, the main screen reports that no list is in use.
        Idle.until(() -> "No estas utilizando ninguna lista, agrega una y utilizala.".equals(ShadowToast.getTextOfLatestToast()));

        // A URL whose path does not serve JSON gives the parsing error instead.
        Preferences.putApiUrl(app(), "http://list.example/pages");
        openMain();
        Idle.until(() -> "Error al analizar los datos externos.".equals(ShadowToast.getTextOfLatestToast()));

        // With AppConfig.enabled cleared, the main screen shows the connection error and
        // afterwards the welcome message dialog.
        AppConfig.enabled = false;
        Robolectric.buildActivity(ActivityMain.class).setup();
        Idle.until(() -> "Error: verifica tu conexión a internet y reinicia la app.".equals(ShadowToast.getTextOfLatestToast()));
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Bienvenido".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    /** A filter that matches nothing empties the shown list, and a null one shows it whole again. */
    private static void filterToNothingAndBack(Activity activity, int count) {
        // Filter.filter publishes its results later on the main looper, so each step waits with
        // shownList for the expected count instead of checking at once.
        Filter filter = ((Filterable) shownList(activity, count).getAdapter()).getFilter();
        filter.filter("zzz");
        shownList(activity, 0);
        filter.filter(null);
        shownList(activity, count);
    }

    @Test
    public void theSearchFieldFiltersTheShownListByName() {
        ActivityMain main = openMain();
        shownList(main, 3);
        ((EditText) main.findViewById(R.id.search)).setText("DEP");
        // "DEP" keeps only "Deportes", so name matching ignores case.
        ListView categories = shownList(main, 1);
        assertEquals("Deportes", ((Category) categories.getAdapter().getItem(0)).getName());
        ((EditText) main.findViewById(R.id.search)).setText("");
        // Clearing the text restores all three rows, which filterToNothingAndBack needs as its
        // starting count.
        filterToNothingAndBack(main, 3);
        main.findViewById(R.id.tab_tops).performClick();
        filterToNothingAndBack(main, 9);

        ActivityItems items = openCategory(1, "Noticias");
        filterToNothingAndBack(items, 3);
        // Stars the first Noticias channel so that the Favoritos tab has one row to filter.
        star(shownList(items, 3), 0).performClick();
        main.findViewById(R.id.tab_favoritos).performClick();
        filterToNothingAndBack(main, 1);
    }

    @Test
    public void adsStayOffWhileTheRemoveAdsExpiryIsAhead() {
        // An expiry one hour ahead keeps ads off, so interstitialAd stays null and the list uses a
        // plain CategoryAdapter.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("ads_expiry", System.currentTimeMillis() + 3600000L).commit();
        ActivityMain main = openMain();
        assertNull(main.interstitialAd);
        assertTrue(shownList(main, 3).getAdapter() instanceof CategoryAdapter);

        // A favorite shown while ads were off still opens once the expiry has passed.
        star(shownList(openCategory(2, "Deportes"), 5), 0).performClick();
        main.findViewById(R.id.tab_favoritos).performClick();
        ListView favorites = shownList(main, 1);
        // Moves the expiry an hour into the past after the favorites list is showing; the tap must
        // still play.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("ads_expiry", System.currentTimeMillis() - 3600000L).commit();
        favorites.performItemClick(null, 0, 0);
        // The lambda below needs an effectively final variable, and main is reassigned further
        // down.
        ActivityMain shown = main;
        Idle.until(() -> shadowOf(shown).peekNextStartedActivity() != null);
        assertEquals("http://list.example/live/201.mp4", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        main = openMain();
        assertNotNull(main.interstitialAd);
        // Once the expiry has passed, a new main screen wraps its categories in MoPubAdAdapter and
        // creates the interstitial.
        assertTrue(shownList(main, 3).getAdapter() instanceof MoPubAdAdapter);
    }
}
