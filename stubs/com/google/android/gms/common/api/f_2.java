// Stand-in for the Play services Result interface (f_2).
package com.google.android.gms.common.api;

public interface f_2 {
    Status a_5();
}
