/*
 * Gives every callback method of the implemented interface an empty body, so a subclass overrides
 * only the events it reacts to and leaves the rest as silent no-ops. AbsCastHttpService uses it
 * this way: its anonymous subclass overrides only the no-argument b() so that it can shut its
 * service down. Because the class is abstract, it is used only through subclasses.
 */
package com.renvodex.player.data.network.cast;

import android.support.v7.media.g;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.f_2;
import com.google.android.gms.cast.j;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.a.c_2;

import java.util.List;
import java.util.Locale;

/**
 * Any callback that a subclass does not override is accepted and ignored, with no logging or state
 * change.
 */
public abstract class CastCallbackAdapter implements c_2 {
    @Override
    public void a() {

    }

    @Override
    public void a(int errorCode) {

    }

    @Override
    public void a(ConnectionResult status) {

    }

    @Override
    public void a(g.f_2 route) {

    }

    @Override
    public void a(boolean shouldStartGoogleCast) {

    }

    @Override
    public void c() {

    }

    @Override
    public void b(boolean permissionGranted) {

    }

    @Override
    public void a(int statusCode1, int statusCode2) {

    }

    @Override
    public void a(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {

    }

    @Override
    public void d(int statusCode) {

    }

    @Override
    public void e(int reasonStringResId) {

    }

    @Override
    public void a(String message) {

    }

    @Override
    public void a(double volumeLevel, boolean isMute) {

    }

    @Override
    public void f(int statusCode) {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }

    @Override
    public void b(String applicationStatus) {

    }

    @Override
    public void a(j textTrackStyle) {

    }

    @Override
    public void c(boolean applyVolume) {

    }

    @Override
    public void a(Locale locale) {

    }

    @Override
    public void a(CastDevice device) {

    }

    @Override
    public void c(int statusCode) {

    }

    @Override
    public void g(int statusCode) {

    }

    @Override
    public void b(int newVolumeLevel, int maxVolumeLevel) {

    }

    @Override
    public void a(List<f_2> list, f_2 routeInfo, int resourceId, boolean fromPause) {

    }

    @Override
    public void a(f_2 routeInfo) {

    }

    @Override
    public void a(View view, f_2 routeInfo) {

    }

    @Override
    public void b(View view, f_2 routeInfo) {

    }

    /**
     * AbsCastHttpService's anonymous subclass overrides this method, and there it stops the HTTP
     * server and the service.
     */
    @Override
    public void b() {

    }

    @Override
    public void b(int reasonStringResId) {

    }
}
