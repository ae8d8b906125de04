// Stand-in for the Chromecast SDK's internal media control channel (m): no device is reached
// here, so every request fails to send with an IOException and no status is ever received.
package com.google.android.gms.cast.internal;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.j;

import java.io.IOException;

import org.json.JSONObject;

public class m {

    public interface a_2 {
        void a();

        void b();

        void c();

        void d();
    }

    private a_2 listener;
    private n sender;

    public m(String senderId) {
    }

    public void a(a_2 statusListener) {
        listener = statusListener;
    }

    public void a(n messageSender) {
        sender = messageSender;
    }

    private void send() throws IOException {
        // Every request sends the same empty JSON object whatever its arguments, unlike the real
        // media channel, which builds each message from them.
        sender.a("urn:x-cast:com.google.cast.media", "{}", sender.a(), null);
    }

    public void a(o callback) throws IOException {
        send();
    }

    public void a(o callback, double volume, JSONObject customData) throws IOException {
        send();
    }

    public void a(o callback, long position, int resumeState, JSONObject customData) throws IOException {
        send();
    }

    public void a(o callback, MediaInfo mediaInfo, boolean autoplay, long position, long[] trackIds, JSONObject customData) throws IOException {
        send();
    }

    public void a(o callback, j trackStyle) throws IOException {
        send();
    }

    public void a(o callback, JSONObject customData) throws IOException {
        send();
    }

    public void a(o callback, long[] trackIds) throws IOException {
        send();
    }

    public void a(o callback, int jump, long position, Object[] items, int repeatMode, Integer startIndex, JSONObject customData) throws IOException {
        send();
    }

    public void b(o callback, JSONObject command) throws IOException {
        send();
    }

    public void a(long requestId, int statusCode) {
    }

    public void b(String message) {
    }

    public String a_5() {
        return null;
    }

    public MediaInfo a_8() {
        return null;
    }

    public com.google.android.gms.cast.g a_9() {
        return null;
    }

    public long b_4() {
        return 0;
    }

    public long c_4() {
        return 0;
    }
}
