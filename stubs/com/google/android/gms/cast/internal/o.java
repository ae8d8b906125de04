// Stand-in for the Chromecast SDK's internal request callback interface (o).
package com.google.android.gms.cast.internal;

public interface o {
    void a(long requestId);

    void a(long requestId, int statusCode, Object data);
}
