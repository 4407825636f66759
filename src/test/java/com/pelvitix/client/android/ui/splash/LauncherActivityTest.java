package com.pelvitix.client.android.ui.splash;

import android.content.Intent;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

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

        AppDriver next = new AppDriver(null);
        next.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(next.top() instanceof LoginActivity);
    }
}
