package com.pelvitix.client.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.pelvitix.client.android.ui.login.LoginActivity;
import com.pelvitix.client.android.ui.splash.LauncherActivity;
import com.pelvitix.client.android.ui.splash.SplashActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app in its host, Robolectric, against the replacement server. The launcher intent
 * opens LauncherActivity; every screen that it leads to is printed with its visible texts and written as a
 * PNG to target/screens/. Given -Dmobile=... -Dpassword=..., the login screen logs in with them.
 * Run: mvn -B test -Dtest=AppStart (outside surefire's default test pattern, so not part of mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() {
        System.out.println("SERVER " + AppDriver.server().getBaseUrl());
        AppDriver driver = new AppDriver(new File(System.getProperty("screens.dir", "target/screens")));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        driver.start(LauncherActivity.class, launcher);

        // The feature pages of a first start: a tap on each page goes on, the last one closes them.
        for (int i = 0; i < 20 && driver.top() instanceof SplashActivity; i++) {
            ViewPager pager = (ViewPager) driver.top().findViewById(R.id.splash_view_pager);
            // a tap on the page in view goes to the SplashActivity's click listener
            ((View.OnClickListener) driver.top()).onClick(pager);
            driver.settle();
        }

        String mobile = System.getProperty("mobile");
        String password = System.getProperty("password");
        Activity top = driver.top();
        if (top instanceof LoginActivity && mobile != null && password != null) {
            ((EditText) top.findViewById(R.id.user_name)).setText(mobile);
            ((EditText) top.findViewById(R.id.password)).setText(password);
            top.findViewById(R.id.login).performClick();
            driver.settle();
            driver.screen();
        }
    }
}
