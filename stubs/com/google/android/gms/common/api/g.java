// Stand-in for the Play services ResultCallback interface (g).
package com.google.android.gms.common.api;

public interface g {
    void a(f_2 result);
}
