/*
 * Sends a video either to a connected Cast receiver or to the local TvPlay activity. play checks
 * CastManager.isConnected(). When a receiver is connected, URLs ending in .m3u8 are loaded
 * directly; other URLs start and bind CastTranscodeService, and the binding callback loads the
 * stream URL that service builds. With no connection, the values go as Intent extras to TvPlay.
 */
package com.renvodex.player.playerutil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.renvodex.player.R;
import com.renvodex.player.data.network.cast.CastManager;
import com.renvodex.player.data.network.cast.services.CastTranscodeService;
import com.renvodex.player.data.network.cast.services.ICastTranscodeService;

public class CastUtils {

    /**
     * Both cast paths build their MediaInfo here, so content type, stream type and metadata are
     * the same whether the URL is the source or one built by the transcode service.
     */
    private static MediaInfo buildMediaInfo(Context context, String url, MediaMetadata metadata) {
        return new MediaInfo.Builder(url)
                .setContentType("video/mp4")
                .setStreamType(2)
                .setMetadata(metadata)
                .build();
    }

    private static MediaMetadata buildMetadata(Context context, String title, String imageUrl) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        if (imageUrl != null) {
            Uri imgUri = Uri.parse(imageUrl);
            metadata.addImage(new WebImage(imgUri));
            metadata.addImage(new WebImage(imgUri));
        }
        // The receiver shows the app name as the title and the video name as the subtitle; a null
        // imageUrl adds no image.
        metadata.putString(MediaMetadata.KEY_TITLE, context.getString(R.string.app_name));
        metadata.putString(MediaMetadata.KEY_SUBTITLE, title);
        metadata.putString(MediaMetadata.KEY_STUDIO, "");
        return metadata;
    }


    private static void castStream(Context context, String url, String title, String imageUrl, String cookies, Long videoId) {
        // HLS playlists are cast directly; anything else goes through the local transcode service
        if (url.endsWith(".m3u8")) {
            MediaInfo mediaInfo = buildMediaInfo(context, url, buildMetadata(context, title, imageUrl));
            CastManager.loadMedia(context, mediaInfo);
        } else {
            Intent serviceIntent = new Intent(context, CastTranscodeService.class);
            CastServiceConnection conn = new CastServiceConnection(context, url, title, imageUrl, cookies, videoId);
            // startService comes before bindService so the service stays started after
            // onServiceConnected unbinds; BIND_AUTO_CREATE creates it if it is not running.
            context.startService(serviceIntent);
            context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    private static void openTvPlay(Context ctx, String url, String name, String referer, String userAgent, String imageUrl, String cookies, Long videoId, Long categoryId) {
        // Each value goes under a fixed string key; videoId and categoryId are stored as Long
        // extras and may be null.
        Intent intent = new Intent(ctx, TvPlay.class);
        intent.putExtra("url", url);
        intent.putExtra("canal", name);
        intent.putExtra("canal_id", videoId);
        intent.putExtra("canal_catid", categoryId);
        intent.putExtra("referer", referer);
        intent.putExtra("user_agent", userAgent);
        intent.putExtra("cookies", cookies);
        intent.putExtra("canal_img", imageUrl);
        ctx.startActivity(intent);
    }

    private static void castViaBinder(IBinder binder, Context context, String url, String title, String imageUrl, String cookies) throws Exception{

        ICastTranscodeService transcodeService = ICastTranscodeService.CastTranscodeServiceStub.asInterface(binder);
        // stopServer runs before startServer on every cast, so the server is restarted for each
        // new video.
        transcodeService.stopServer();
        transcodeService.startServer();

        // The receiver loads the URL the service returns for the source, not the source URL
        // itself.
        String streamUrl = transcodeService.buildStreamUrl(url);

        MediaInfo mediaInfo = buildMediaInfo(context, streamUrl, buildMetadata(context, title, imageUrl));
        CastManager.loadMedia(context, mediaInfo);
    }

    public static void play(Context ctx, String castUrl, String castLocal, String name, String referer, String userAgent, String imageUrl, String cookies, Long videoId, Long categoryId)
    {
        // A non-empty castLocal is cast in place of castUrl; a null or "" castLocal falls back to
        // castUrl. The local player always gets castUrl.
        if(CastManager.isConnected())
            castStream(ctx, TextUtils.isEmpty(castLocal) ? castUrl : castLocal, name, imageUrl, cookies, videoId);
        else
            openTvPlay(ctx, castUrl, name, referer, userAgent, imageUrl, cookies, videoId, categoryId);
    }

    /**
     * Keeps the cast values from castStream until the service's binder arrives, then casts once
     * and unbinds itself.
     */
    static class CastServiceConnection implements ServiceConnection {

        private String url;
        private String title;
        private String imageUrl;
        private String cookies;
        private Context context;

        public CastServiceConnection(Context ctx, String url, String title, String imageUrl, String cookies, Long videoId){
            this.context = ctx;
            this.url = url;
            this.title = title;
            this.imageUrl = imageUrl;
            this.cookies = cookies;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // An exception while casting is only logged. A failed cast shows no error, and the
            // service is still unbound.
            try {
                castViaBinder(service, context, this.url, this.title, this.imageUrl, this.cookies);
            }catch (Exception e){
                e.printStackTrace();
            }
            context.unbindService(this);
        }

        /**
         * Nothing needs releasing here, since the binder is used only inside onServiceConnected.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

}
