package com.renvodex.player.playerutil;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.renvodex.player.R;
import com.renvodex.player.data.live.ChannelLoadTask;
import com.renvodex.player.data.live.RtmpUtil;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player screen: plays the "url" extra with the channel's referer, user agent and cookies as
 * request headers, and names the channel. The static calls lead here, resolving the channel first
 * when needed.
 */
public class TvPlay extends Activity {

    public IjkMediaPlayer player;

    /**
     * With resolved (a "playVideoEx" channel) the URL plays at once; otherwise the channel is
     * resolved through ChannelLoadTask first.
     */
    public static void playStream(FragmentActivity activity, String url, String ccurl, String title, String referer, String userAgent, String source, String cookies, Long channelId, Long categoryId, boolean resolved) {
        if (resolved) {
            launchStream(activity, url, ccurl, title, referer, userAgent, source, cookies, channelId, categoryId);
        } else {
            playCategory(activity, title, channelId, categoryId, source);
        }
    }

    public static void launchStream(FragmentActivity activity, String castUrl, String castLocal, String title, String referer, String userAgent, String source, String cookies, Long channelId, Long categoryId) {
        CastUtils.play(activity, castUrl, castLocal, title, referer, userAgent, source, cookies, channelId, categoryId);
    }

    public static void playCategory(FragmentActivity activity, String title, Long channelId, Long categoryId, String image) {
        // The channel is resolved through ChannelLoadTask, which receives the title and thumbnail
        // along with the ids.
        new ChannelLoadTask(activity, channelId, categoryId, title, image).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvplay);
        ((TextView) findViewById(R.id.canal)).setText(getIntent().getStringExtra("canal"));

        Map<String, String> headers = new HashMap<>();
        // A missing or empty extra adds no header at all, instead of an empty one.
        putHeader(headers, "Referer", getIntent().getStringExtra("referer"));
        putHeader(headers, "User-Agent", getIntent().getStringExtra("user_agent"));
        putHeader(headers, "Cookie", getIntent().getStringExtra("cookies"));

        player = new IjkMediaPlayer();
        Uri uri = Uri.parse(getIntent().getStringExtra("url"));
        // rtmp options after the URL ("rtmp://host/app/stream live=1 ...") go to the player.
        if ("rtmp".equalsIgnoreCase(uri.getScheme())) {
            // applyRtmpOptions hands the options to the player and returns the URI it should open.
            uri = RtmpUtil.applyRtmpOptions(player, uri);
        }
        // The headers go in with the source, so they apply to the stream's requests.
        player.setDataSource(uri.toString(), headers);
        // prepareAsync returns at once; the screen is shown while the stream prepares.
        player.prepareAsync();
    }

    private static void putHeader(Map<String, String> headers, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the native player when the screen ends.
        player.release();
        super.onDestroy();
    }
}
