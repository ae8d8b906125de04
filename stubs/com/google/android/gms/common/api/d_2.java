// Stand-in for the Play services PendingResult interface (d_2).
package com.google.android.gms.common.api;

public interface d_2<R extends f_2> {
    void a(g callback);
}
