// Stand-in for the cast companion library's VideoCastManager (e_2): a cast device and its
// session can't be had here. The manager is not connected unless a test's own call to
// setConnected connects it, and it keeps the media it was last given and its registered consumers.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.a.c_2;

import java.util.ArrayList;
import java.util.List;

public class e_2 {

    private static e_2 instance;

    private final List<c_2> consumers = new ArrayList<>();
    private boolean connected;
    private MediaInfo loadedMedia;

    public static synchronized e_2 a(Context context, b_2 configuration) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    public void a(c_2 consumer) {
        consumers.add(consumer);
    }

    public void b(c_2 consumer) {
        consumers.remove(consumer);
    }

    public boolean a_6() {
        return connected;
    }

    public void a(Context context, MediaInfo media, int position, boolean autoPlay) {
        loadedMedia = media;
    }

    public void h() {
    }

    public MenuItem a(Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }

    public void b() {
    }

    public void c() {
    }

    public void setConnected(boolean isConnected) {
        connected = isConnected;
    }

    public MediaInfo getLoadedMedia() {
        return loadedMedia;
    }

    public List<c_2> getConsumers() {
        return consumers;
    }
}
