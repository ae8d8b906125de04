package com.renvodex.player;

import android.app.Application;

import com.renvodex.player.data.AppConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;

/** Tests against the servers' stand-in on 127.0.0.1:80 and :443, with a session as the splash leaves it. */
public abstract class StandInCase {

    protected static ServerStandIn standIn;

    @AfterClass
    public static void stopServers() {
        standIn.stop();
        standIn = null;
    }

    /** Started in the test's environment, where Conscrypt is the first security provider. */
    @Before
    public void openSession() throws Exception {
        if (standIn == null) {
            standIn = new ServerStandIn(ServerStandIn.readData(System.getProperty("standin.data")));
            standIn.start();
        }
        AppConfig.enabled = true;
        AppConfig.certificateBlob = ServerStandIn.certificate();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The last request the stand-in received for a path. */
    protected static ServerStandIn.Exchange lastRequest(String path) {
        ServerStandIn.Exchange last = null;
        for (ServerStandIn.Exchange exchange : standIn.received) {
            if (exchange.path.equals(path)) {
                last = exchange;
            }
        }
        return last;
    }
}
