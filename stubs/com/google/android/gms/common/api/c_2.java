// Stand-in for the Play services API client interface (c_2).
package com.google.android.gms.common.api;

public interface c_2 {
    <R extends f_2> d_2<R> b(Object call);
}
