package com.renvodex.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static ServerStandIn standIn;

    @BeforeClass
    public static void startServers() throws Exception {
        standIn = new ServerStandIn(ServerStandIn.readData(System.getProperty("standin.data")));
        standIn.start();
    }

    @AfterClass
    public static void stopServers() {
        standIn.stop();
    }

    @Test
    public void splashOpensFormWhenNoListIsSaved() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("viewer@example.com", "com.google"));
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());
    }
}
