/*
 * Specialises the cast HTTP service with a VideoTranscodeHandler server, the shared notification
 * and a CastTranscodeBinder. It also turns a source URL into an address on that local server.
 */
package com.renvodex.player.data.network.cast.services;

import android.app.Notification;
import android.os.IBinder;
import android.util.Base64;

import com.renvodex.player.data.network.server.StreamServer;
import com.renvodex.player.data.network.transcoding.VideoTranscodeHandler;
import com.renvodex.player.data.network.cast.notification.NotificationHelper;

public class CastTranscodeService extends AbsCastHttpService {

    public CastTranscodeService() {
        super("CastTranscodeService");
    }



    @Override
    protected IBinder createBinder() {
        return new CastTranscodeBinder(this);
    }

    @Override
    protected Notification createNotification() {
       return NotificationHelper.buildNotification(this);
    }

    @Override
    protected StreamServer createServer(String host) {
        return new VideoTranscodeHandler(host,0);
    }

    public String buildStreamUrl(String url){
        String host = getHost();
        int    port = getPort();
        return ((host != null && port != 0)? "http://"+host+":"+port+"/"+ Base64.encodeToString(url.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP):null);
    }


}
