/*
 * Robolectric tests of the launcher. On the first start it shows the splash screen, leaving that
 * screen opens login, and a later start goes straight to login. A screen started while offline
 * registers a connectivity receiver and unregisters it once a connectivity broadcast arrives with
 * the network back.
 */
package com.pelvitix.client.android.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void firstStartShowsTheFeaturePagesThenAStartWithoutLoginOpensLogin() {
        AppDriver driver = new AppDriver(null);
        driver.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(driver.top() instanceof SplashActivity);

        driver.top().onBackPressed();
        driver.settle();
        assertTrue(driver.top() instanceof LoginActivity);

        // A fresh AppDriver starts the launcher again in the same test. Landing on login shows
        // that the splash screen appears only on the first start.
        AppDriver next = new AppDriver(null);
        next.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(next.top() instanceof LoginActivity);
    }

    @Test
    public void aScreenResumedOfflineLetsGoOfItsNetworkReceiverWhenTheNetworkReturns() {
        AppDriver driver = new AppDriver(null);
        ConnectivityManager cm = (ConnectivityManager) driver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared, so the same info can be put back later
        // to fake the network returning.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        driver.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(shadowOf(driver.app()).hasReceiverForIntent(change));

        shadowOf(cm).setActiveNetworkInfo(online);
        driver.app().sendBroadcast(change);
        // The check comes after settle, so it sees the state once the broadcast has been handled.
        driver.settle();
        assertFalse(shadowOf(driver.app()).hasReceiverForIntent(change));
    }
}
