// Stand-in for the Chromecast SDK's internal pending request (b_2): keeps its result.
package com.google.android.gms.cast.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class b_2 {

    private com.google.android.gms.common.api.f_2 result;

    protected b_2(com.google.android.gms.common.api.c_2 client) {
    }

    public void b(com.google.android.gms.common.api.f_2 requestResult) {
        result = requestResult;
    }

    public abstract com.google.android.gms.common.api.f_2 a(Status status);

    protected abstract void a(com.google.android.gms.common.api.a_2.c_2 client) throws RemoteException;
}
