// Stand-in for the Chromecast SDK's internal cast client type (e_2).
package com.google.android.gms.cast.internal;

public interface e_2 extends com.google.android.gms.common.api.a_2.c_2 {
}
