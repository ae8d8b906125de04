package com.renvodex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.renvodex.player.playerutil.TvPlay;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends StandInCase {

    /** Taps a channel of a category and waits for what it opens or shows. */
    private static ActivityItems tap(long categoryId, String categoryName, int channels, int position, BooleanSupplier done) {
        ActivityItems items = openCategory(categoryId, categoryName);
        shownList(items, channels).performItemClick(null, position, 0);
        // The wait runs after the click. Callers that go on to played pass () -> true, because
        // played waits for the intent itself.
        Idle.until(done);
        return items;
    }

    private static Intent played(ActivityItems items) {
        // Peeks first, so the intent is taken off the queue only once it exists.
        Idle.until(() -> shadowOf(items).peekNextStartedActivity() != null);
        Intent play = shadowOf(items).getNextStartedActivity();
        assertEquals(TvPlay.class.getName(), play.getComponent().getClassName());
        return play;
    }

    @Test
    public void aPlayVideoExChannelPlaysWithItsHeaders() {
        ActivityItems items = tap(1, "Noticias", 3, 0, () -> true);
        // setup() runs create, start and resume, so the player is already given its source and
        // started.
        ActivityController<TvPlay> controller = Robolectric.buildActivity(TvPlay.class, played(items)).setup();
        IjkMediaPlayer player = controller.get().player;
        assertEquals("http://list.example/live/101.m3u8", player.getDataSource());
        Map<String, String> headers = player.getHeaders();
        // The Referer keeps its trailing slash, and the cookie is the channel's session value.
        assertEquals("http://list.example/", headers.get("Referer"));
        assertEquals("RenvoDexTV/1.0", headers.get("User-Agent"));
        assertEquals("sesion=101", headers.get("Cookie"));
        assertEquals("Noticias 24", ((TextView) controller.get().findViewById(R.id.canal)).getText().toString());
        assertTrue(player.isPlaying());
        // Destroying the activity must release the player.
        controller.destroy();
        assertTrue(player.isReleased());
    }

    @Test
    public void anotherChannelIsResolvedThroughGetChannel() {
        ActivityItems items = tap(2, "Deportes", 5, 0, () -> true);
        Intent play = played(items);
        // The channel is looked up by posting its id together with its category id.
        assertEquals("id=201&cat_id=2", lastRequest("/OSXWeb/apps/renvodex/get_channel.php").body);
        assertEquals("http://list.example/live/201.mp4", play.getStringExtra("url"));
        assertEquals("Deportes HD", play.getStringExtra("canal"));
        // The referer and cookies from the lookup travel as intent extras.
        assertEquals("http://list.example/deportes", play.getStringExtra("referer"));
        assertEquals("sesion=201", play.getStringExtra("cookies"));
    }

    @Test
    public void serverErrorsShowAsAToastOrADialog() {
        // Position 3 of Deportes answers with a message shown as a toast.
        tap(2, "Deportes", 5, 3, () -> "La temporada de tenis terminó.".equals(ShadowToast.getTextOfLatestToast()));
        // The entry before it, which has no action, is skipped as malformed.
        assertTrue(ShadowToast.showedToast(app().getString(R.string.ddevl_communication_error)));
        // The instanceof check also fails on null, so the title is read only once a dialog exists.
        ActivityItems items = tap(2, "Deportes", 5, 1, () -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && "Canal fuera de línea".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Estadio vuelve a transmitir el domingo.", shadowOf(dialog).getMessage().toString());
        // An error dialog starts no player.
        assertNull(shadowOf(items).getNextStartedActivity());
    }

    @Test
    public void aRequestAnswerPostsTheSourcePageAndPlaysTheStreamFound() {
        ActivityItems items = tap(1, "Noticias", 3, 1, () -> true);
        Intent play = played(items);
        assertEquals("http://list.example/live/102.m3u8", play.getStringExtra("url"));
        // params splits the posted form body into its fields.
        Map<String, String> form = ServerStandIn.params(lastRequest("/OSXWeb/osxweb.php").body);
        assertEquals("0", form.get("step"));
        // The source URL is sent with its query string intact.
        assertEquals("http://list.example/pages/ciudad.html?calidad=hd&audio=es", form.get("sourceUrl"));
        assertEquals("http://list.example/", form.get("sourceRef"));
        // source64 holds the fetched page in Base64 with no line wrapping, and the page must
        // contain the stream found.
        assertTrue(new String(Base64.decode(form.get("source64"), Base64.NO_WRAP), StandardCharsets.UTF_8).contains("102.m3u8"));
    }

    @Test
    public void theRequestChainShowsItsErrors() {
        // The no-video toast names the page that was searched.
        tap(1, "Noticias", 3, 2, () -> "No se encontró ningún video en http://list.example/pages/sin_senal.html".equals(ShadowToast.getTextOfLatestToast()));
        // Position 2 of Deportes gives the invalid-link error instead.
        ActivityItems items = tap(2, "Deportes", 5, 2, () -> app().getString(R.string.ddevl_error_link_not_valid).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(items).getNextStartedActivity());
    }

    @Test
    public void anRtmpUrlsOptionsGoToThePlayer() {
        ActivityItems items = tap(2, "Deportes", 5, 4, () -> true);
        IjkMediaPlayer player = Robolectric.buildActivity(TvPlay.class, played(items)).setup().get().player;
        assertEquals("rtmp://list.example/live/motor", player.getDataSource());
        // RTMP URL options reach the player as player options rather than as part of the data
        // source.
        assertEquals("1", player.getOptions().get("rtmp_live"));
        assertEquals("http://list.example/player.swf", player.getOptions().get("rtmp_swfurl"));
        // The timeout option is stored as a long, 30000.
        assertEquals(30000L, player.getOptions().get("timeout"));
    }
}
