// Stand-in for the Chromecast SDK's internal message sender interface (n).
package com.google.android.gms.cast.internal;

import java.io.IOException;

public interface n {
    long a();

    void a(String namespace, String message, long requestId, String targetId) throws IOException;
}
