/*
 * Exposes the transcode service's operations over Binder by forwarding each call to the same-named
 * method on CastTranscodeService. It holds the service only through a weak reference, so a client
 * holding this binder does not by itself keep the service object reachable.
 */
package com.renvodex.player.data.network.cast.services;

import android.os.RemoteException;

import java.lang.ref.WeakReference;

public class CastTranscodeBinder extends ICastTranscodeService.CastTranscodeServiceStub {

    private WeakReference<CastTranscodeService> serviceRef;

    public CastTranscodeBinder(CastTranscodeService service){
        serviceRef = new WeakReference<>(service);
    }

    @Override
    public void stopServer() throws RemoteException {
         getService().stopServer();
    }

    @Override
    public String getHost() throws RemoteException {
        return getService().getHost();
    }

    @Override
    public String buildStreamUrl(String url) throws RemoteException {
        return getService().buildStreamUrl(url);
    }

    @Override
    public int getPort() throws RemoteException {
        return getService().getPort();
    }

    @Override
    public void startServer() throws RemoteException {
        getService().startServer();
    }

    @Override
    public void shutdown() throws RemoteException {
        getService().shutdown();
    }

    /**
     * This returns null once the service object has been collected.
     */
    private CastTranscodeService getService(){
        return serviceRef.get();
    }
}
