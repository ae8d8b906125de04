// Stand-in for the Chromecast SDK's Cast entry point (a_2): its message listener type and the
// message sender (a_6). No device is reached here, so a send reports failure.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

public class a_2 {

    public interface e_2 {
        void a(CastDevice castDevice, String namespace, String message);
    }

    public static class a_6 {
        public static com.google.android.gms.common.api.d_2<Status> a(com.google.android.gms.common.api.c_2 client, String namespace, String message) {
            return new com.google.android.gms.common.api.d_2<Status>() {
                @Override
                public void a(com.google.android.gms.common.api.g callback) {
                    callback.a(new Status(2100));
                }
            };
        }
    }
}
