// Stand-in for the cast companion library's video cast consumer interface (c_2): the events a
// cast manager reports to its consumers.
package com.google.android.libraries.cast.companionlibrary.cast.a;

import android.support.v7.media.g;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.f_2;
import com.google.android.gms.cast.j;
import com.google.android.gms.common.ConnectionResult;

import java.util.List;
import java.util.Locale;

public interface c_2 {
    void a();

    void a(int errorCode);

    void a(ConnectionResult status);

    void a(g.f_2 route);

    void a(boolean shouldStartGoogleCast);

    void c();

    void b(boolean permissionGranted);

    void a(int statusCode1, int statusCode2);

    void a(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void d(int statusCode);

    void e(int reasonStringResId);

    void a(String message);

    void a(double volumeLevel, boolean isMute);

    void f(int statusCode);

    void d();

    void e();

    void b(String applicationStatus);

    void a(j textTrackStyle);

    void c(boolean applyVolume);

    void a(Locale locale);

    void a(CastDevice device);

    void c(int statusCode);

    void g(int statusCode);

    void b(int newVolumeLevel, int maxVolumeLevel);

    void a(List<f_2> list, f_2 routeInfo, int resourceId, boolean fromPause);

    void a(f_2 routeInfo);

    void a(View view, f_2 routeInfo);

    void b(View view, f_2 routeInfo);

    void b();

    void b(int reasonStringResId);
}
