/*
 * Builds the ongoing notification shown while the cast HTTP server runs in the foreground. Its
 * single Stop action sends the STOP action to CastTranscodeService, which
 * AbsCastHttpService.handleAction maps to shutdown.
 */
package com.renvodex.player.data.network.cast.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.renvodex.player.R;
import com.renvodex.player.data.network.cast.services.CastTranscodeService;

public class NotificationHelper {



    private static PendingIntent createStopPendingIntent(Context context){
        Intent stopIntent = new Intent(context,CastTranscodeService.class);
        stopIntent.setAction("com.renvodex.player.cast.services.action.STOP");
        // With request code 0 and no flags, repeated calls for this same intent resolve to one
        // matching PendingIntent rather than creating distinct ones.
        return PendingIntent.getService(context,0,stopIntent,0);
    }

    public static Notification buildNotification(Context context){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getText(R.string.serving_content_cast));
        // This action is the only way the notification itself can stop the service; tapping the
        // body has no content intent set.
        builder.addAction(R.drawable.abc_ic_clear_mtrl_alpha,context.getString(R.string.stop),createStopPendingIntent(context));
        return builder.build();
    }
}
