package com.renvodex.player.data.network.cast.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.a.c_2;
import com.renvodex.player.ActivityItems;
import com.renvodex.player.ActivityMain;
import com.renvodex.player.Idle;
import com.renvodex.player.StandInCase;
import com.renvodex.player.data.network.HttpServer;
import com.renvodex.player.data.network.cast.CastManager;
import com.renvodex.player.data.network.transcoding.VideoTranscodeHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CastTest extends StandInCase {

    /**
     * The category screen from the last castChannel call, kept so a test can check what it
     * started.
     */
    private ActivityItems items;

    /** Taps a channel of a category's list once a cast device is connected by this test's own call. */
    private void castChannel(long categoryId, String name, int channels, int position) {
        items = openCategory(categoryId, name);
        ListView list = shownList(items, channels);
        // Set just before the click, so the tap casts; the m3u8 test then checks that no activity
        // was started.
        CastManager.getCastManager().setConnected(true);
        list.performItemClick(null, position, 0);
    }

    @After
    public void disconnect() {
        // CastManager is reached through a static accessor, so the connected flag is reset after
        // every test and never leaks into the next one.
        CastManager.getCastManager().setConnected(false);
    }

    private static MediaInfo loaded() {
        return CastManager.getCastManager().getLoadedMedia();
    }

    @Test
    public void anM3u8ChannelIsCastAsItIs() {
        castChannel(1, "Noticias", 3, 0);
        MediaInfo media = loaded();
        assertEquals("http://list.example/live/101.m3u8", media.getContentId());
        assertEquals("RenvoDex", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("Noticias 24", media.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertNull(shadowOf(items).getNextStartedActivity());
    }

    @Test
    public void anotherChannelIsCastThroughTheTranscodeService() throws Exception {
        CastTranscodeService service = Robolectric.buildService(CastTranscodeService.class).create().get();
        // The host's part: binding the service hands its binder to the app.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CastTranscodeService.class), service.onBind(null));
        // The media loaded before the tap, kept so the wait below can tell that a new item
        // arrived.
        MediaInfo before = loaded();
        castChannel(2, "Deportes", 5, 0);
        // The transcoded item arrives after the tap returns, so the test waits for a different
        // MediaInfo whose content ID points at the service's host.
        Idle.until(() -> loaded() != before && loaded().getContentId().startsWith("http://" + service.getHost()));
        try {
            assertEquals(CastTranscodeService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
            assertEquals(HttpServer.findLocalIpv4(), service.getHost());
            String segment = Base64.encodeToString("http://list.example/live/201.mp4".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            assertEquals("http://" + service.getHost() + ":" + service.getPort() + "/" + segment, loaded().getContentId());
            assertTrue(service.isServerRunning());
        } finally {
            // Shuts the service down even when an assertion fails, so the server started by the
            // tap does not outlive the test.
            service.shutdown();
        }
    }

    private static HttpURLConnection get(VideoTranscodeHandler handler, String segment) throws Exception {
        // The segment becomes the whole request path on the loopback address.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + handler.getPort() + "/" + segment).openConnection();
    }

    @Test
    public void theHandlerStreamsTheSourceBytesOrAnswers500() throws Exception {
        // Port 0 here, and get() builds its URL from getPort() after start(), so the test needs no
        // fixed port.
        VideoTranscodeHandler handler = new VideoTranscodeHandler("127.0.0.1", 0);
        handler.start();
        try {
            HttpURLConnection ok = get(handler, Base64.encodeToString("http://list.example/pages/ciudad.html".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
            assertEquals(200, ok.getResponseCode());
            // The page is HTML, yet the answer is labelled video/mp4, so the type does not come
            // from the source.
            assertEquals("video/mp4", ok.getContentType());
            try (InputStream in = ok.getInputStream()) {
                // The body must match the page text from the data file named by the standin.data
                // property, decoded as UTF-8.
                assertEquals(ServerStandIn.readData(System.getProperty("standin.data")).getJSONObject("pages").getString("ciudad.html"), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertEquals(500, get(handler, Base64.encodeToString("http://list.example/pages/nada.html".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)).getResponseCode());
            // A one-character segment is not valid Base64, so no source URL can be decoded and the
            // handler answers 500 with the body "Error 500".
            HttpURLConnection unreadable = get(handler, "A");
            assertEquals(500, unreadable.getResponseCode());
            // Error bodies come through getErrorStream, since HttpURLConnection.getInputStream
            // throws for a 500 status.
            try (InputStream in = unreadable.getErrorStream()) {
                assertEquals("Error 500", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            handler.close();
        }
        // Checked after the finally block, so it runs only once every request above has passed and
        // close() has run.
        assertFalse(handler.isRunning());
    }

    @Test
    public void screensAndTheServiceLeaveTheCastManagerWhenDestroyed() {
        // The list is held by reference, so the size checks below see additions and removals made
        // later.
        List<c_2> consumers = CastManager.getCastManager().getConsumers();
        // Other tests may have left consumers registered, so only the change from this count is
        // checked.
        int before = consumers.size();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        ServiceController<CastTranscodeService> service = Robolectric.buildService(CastTranscodeService.class).create();
        // ActivityMain and the service each add one consumer while being set up or created.
        assertEquals(before + 2, consumers.size());
        main.destroy();
        service.destroy();
        assertEquals(before, consumers.size());
    }

    @Test
    public void theNotificationsStopEndsTheServer() {
        CastTranscodeService service = Robolectric.buildService(CastTranscodeService.class).create().get();
        // The server must run first so that the service holds a foreground notification to read
        // below.
        service.startServer();
        assertTrue(service.isServerRunning());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The first action's PendingIntent holds the stop intent; the shadow gives it back without
        // sending it.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // Fed straight to onStartCommand, as the system would do on a tap of the action; flags 0,
        // start id 1.
        service.onStartCommand(stop, 0, 1);
        assertFalse(service.isServerRunning());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
