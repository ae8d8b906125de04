/*
 * Runs a local HTTP stream server inside an Android service, with the concrete server, binder and
 * notification supplied by subclasses. Intents reach onStartCommand and are routed to
 * handleAction. START finds the local IPv4 address, creates and starts the server, then moves the
 * service to the foreground. CLOSE closes the server. STOP, or the cast callback's b(), calls
 * shutdown, which stops the server, leaves the foreground and stops the service. onCreate
 * registers the cast callback and onDestroy unregisters it, so the callback lives exactly as long
 * as the service.
 */
package com.renvodex.player.data.network.cast.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.libraries.cast.companionlibrary.cast.e_2;
import com.renvodex.player.R;
import com.renvodex.player.data.network.HttpServer;
import com.renvodex.player.data.network.server.StreamServer;
import com.renvodex.player.data.network.cast.CastCallbackAdapter;
import com.renvodex.player.data.network.cast.CastManager;

import java.io.IOException;

public  abstract class AbsCastHttpService extends Service {

    private StreamServer server;
    private IBinder binder;
    private String host;
    private e_2 castManager;

    /**
     * Registered with the cast manager from onCreate to onDestroy; this callback shuts the service
     * down.
     */
    private CastCallbackAdapter castCallback = new CastCallbackAdapter(){
        @Override
        public void b() {
            shutdown();
        }
    };

    private String workerName;

    public AbsCastHttpService(String workerName){
        this.workerName = workerName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = createBinder();
        castManager = CastManager.getCastManager();
        castManager.a(castCallback);
    }

    @Override
    public void onDestroy() {
        // Shutdown runs before the callback is removed, so the server is stopped even if the
        // service is destroyed without a STOP intent.
        shutdown();
        castManager.b(castCallback);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY lets the system restart the service with a null intent, which is why the
        // intent is checked before use.
        if(intent != null){
            handleIntent(intent);
        }

        return START_STICKY;
    }


    private void startForegroundNotification(){
        startForeground(R.id.castHttpNotification,createNotification());
    }

    private void createAndStartServer() throws  IOException{
        // Any previous server is stopped first, so a restart never leaves an old instance running
        // beside the new one.
        releaseServer();
        server = createServer(host);
        server.start();
    }

    private void stopForegroundNotification(){
        stopForeground(true);
    }



    private void releaseServer(){
        // The field is not cleared here, so isServerRunning relies on the stopped server reporting
        // that it is not running.
        if(server != null)
            server.stop();
    }

    protected boolean isServerRunning(){
        return server != null && server.isRunning();
    }


    /**
     * The three checks are independent, and an unrecognised action does nothing.
     */
    protected void handleAction(Intent intent,String action){

        if(action.equals("com.renvodex.player.cast.services.action.CLOSE"))
            stopServer();

        if(action.equals("com.renvodex.player.cast.services.action.START"))
            startServer();

        if(action.equals("com.renvodex.player.cast.services.action.STOP"))
            shutdown();
    }

    protected void handleIntent(Intent intent){

        String action = intent.getAction();
        if (action != null){
            handleAction(intent,action);
        }
    }

    void stopServer(){
        if(server != null)
            server.close();
    }

    void startServer(){
        try {
            // This guard makes repeated START intents harmless while a server is already running.
            if (!isServerRunning()) {
                host = HttpServer.findLocalIpv4();
                createAndStartServer();
                startForegroundNotification();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    void shutdown(){
        releaseServer();
        stopForegroundNotification();
        stopSelf();
    }

    public String getHost(){
        return host;
    }

    public int getPort(){
        // This returns 0 before any server has been created, which
        // CastTranscodeService.buildStreamUrl treats as "not serving".
        return  (server != null)? server.getPort():0;
    }

    /**
     * createNotification, createBinder and createServer are subclass hooks called from
     * startForegroundNotification, onCreate and createAndStartServer.
     */
    protected abstract Notification createNotification();
    protected abstract IBinder createBinder();
    protected abstract StreamServer createServer(String host);


}
