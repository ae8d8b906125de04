package com.renvodex.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.Preferences;
import com.renvodex.player.model.Channel;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;

/** Tests against the servers' stand-in on 127.0.0.1:80 and :443, with a session as the splash leaves it. */
public abstract class StandInCase {

    /**
     * This is shared by all tests of a class. The first test starts it, and it is stopped after
     * the class.
     */
    protected static ServerStandIn standIn;
    /** The key the app ships with, which pins the media service hosts to another certificate. */
    protected static final String SHIPPED_KEY = AppConfig.certificateBlob;

    @AfterClass
    public static void stopServers() {
        standIn.stop();
        standIn = null;
    }

    /** Started in the test's environment, where Conscrypt is the first security provider. */
    @Before
    public void openSession() throws Exception {
        if (standIn == null) {
            // The data file path comes from the standin.data system property.
            standIn = new ServerStandIn(ServerStandIn.readData(System.getProperty("standin.data")));
            standIn.start();
        }
        // Tests change these statics, and ListsTest sets enabled to false. Resetting them before
        // each test keeps results independent of order.
        AppConfig.enabled = true;
        AppConfig.certificateBlob = SHIPPED_KEY;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ActivityMain openMain() {
        // initApiUrls runs before building, so the activity reads the URL saved for the test.
        Preferences.initApiUrls(app());
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    public static ActivityItems openCategory(long id, String name) {
        // The list URL is always saved first, so categories load whatever the test saved before.
        Preferences.putApiUrl(app(), "http://list.example");
        Preferences.initApiUrls(app());
        Intent intent = new Intent(app(), ActivityItems.class).putExtra("category_id", id).putExtra("category_name", name);
        return Robolectric.buildActivity(ActivityItems.class, intent).setup().get();
    }

    /** The shown list once it holds count rows. */
    public static ListView shownList(Activity activity, int count) {
        Idle.until(() -> {
            ListView list = activity.findViewById(R.id.mListViewLay);
            // The count must match exactly. Loads or filters that stop at another count keep it
            // waiting until the 15000 ms deadline fails.
            return list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        return activity.findViewById(R.id.mListViewLay);
    }

    public static String title(ListView list, int position) {
        return ((Channel) list.getAdapter().getItem(position)).getTitle();
    }

    /** The last request the stand-in received for a path. */
    protected static ServerStandIn.Exchange lastRequest(String path) {
        // All exchanges are scanned and the last match is kept. The result is null when the path
        // was never requested.
        ServerStandIn.Exchange last = null;
        for (ServerStandIn.Exchange exchange : standIn.received) {
            if (exchange.path.equals(path)) {
                last = exchange;
            }
        }
        return last;
    }
}
