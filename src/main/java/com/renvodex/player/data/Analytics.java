/*
 * Holds one process-wide Google Analytics tracker and forwards screen views to it. init must run
 * first, as Instance.onCreate does; until then getTracker returns null and sendScreen does
 * nothing.
 */
package com.renvodex.player.data;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvodex.player.R;

import java.util.Map;

public class Analytics {

    private static Tracker tracker;

    public static synchronized Tracker getTracker() {
        return tracker;
    }

    /**
     * A second call keeps the existing tracker. Tracker settings come from the R.xml.analytics
     * resource.
     */
    public static void init(Application app) {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
            analytics.enableAutoActivityReports(app);
            tracker = analytics.newTracker(R.xml.analytics);
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
        }
    }

    public static void sendScreen(String screenName) {
        if (tracker != null) {
            Map<String, String> screen = new HitBuilders.ScreenViewBuilder().build();
            // The screen name is set on the shared tracker, so it also applies to later hits sent
            // through that tracker.
            tracker.setScreenName(screenName);
            tracker.send(screen);
        }
    }
}
