// Stand-in for the Play services Api type (a_2) and its client type (c_2).
package com.google.android.gms.common.api;

public class a_2 {
    public interface c_2 {
    }
}
