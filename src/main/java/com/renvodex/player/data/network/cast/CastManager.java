/*
 * Keeps a single shared e_2 instance in a static field and wraps the few calls the app makes on
 * it. initialize builds the instance from a fixed configuration. Every later helper fetches it
 * through getCastManager and skips its work when the field is still null.
 */
package com.renvodex.player.data.network.cast;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.b_2;
import com.google.android.libraries.cast.companionlibrary.cast.e_2;

public class CastManager {

    /**
     * This stays null until initialize runs on a supported API level. AbsCastHttpService.onCreate
     * uses the returned instance directly, so initialize must run before that service is created.
     */
    private static e_2 castManager;

    public static void initialize(Context context){
        if(isCastSupported()){
            castManager = e_2.a(context,createCastConfiguration());
        }
    }

    public static e_2 getCastManager(){
        return castManager;
    }

    public static boolean isConnected(){
        e_2 castManager = getCastManager();

        // The null check comes first so that isConnected returns false, rather than failing, when
        // initialize never ran or the device is below Gingerbread.
        return castManager != null && castManager.a_6();
    }

    public static boolean isCastSupported(){
        // On older API levels, initialize leaves the field null, so loadMedia and stopCasting do
        // nothing and isConnected returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The builder calls are applied in order on one builder, and a() then produces the finished
     * configuration that initialize passes to e_2.a.
     */
    private static  b_2  createCastConfiguration(){
        b_2.a_2 castConfigurationBuilder = new b_2.a_2("YOUR_CAST_APP_ID");
        castConfigurationBuilder.e();
        castConfigurationBuilder.d();
        castConfigurationBuilder.a_5();
        castConfigurationBuilder.b();
        castConfigurationBuilder.c();
        castConfigurationBuilder.a(5,false);
        castConfigurationBuilder.a(1,true);
        castConfigurationBuilder.a(6,false);
        castConfigurationBuilder.a(4,true);

        return castConfigurationBuilder.a();
    }

    public static void loadMedia(Context context, MediaInfo mediaInfo){
        e_2 castManager = getCastManager();
        if(castManager != null){
            castManager.a(context,mediaInfo,0,true);
        }
    }

    public static void stopCasting(){
        e_2 castManager = getCastManager();
        if(castManager != null){
            castManager.h();
        }
    }
}
