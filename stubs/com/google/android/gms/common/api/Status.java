// Stand-in for the Play services Status: a status code; 0 and below are success.
package com.google.android.gms.common.api;

public class Status implements f_2 {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean a_10() {
        return statusCode <= 0;
    }

    public int b_4() {
        return statusCode;
    }

    @Override
    public Status a_5() {
        return this;
    }
}
