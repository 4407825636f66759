/*
 * Checks the side-menu fragment of MainActivity. The header must show a registered doctor's name,
 * masked account and authorization state, and each menu item must open its screen and return to
 * the main screen. A second test removes the menu fragment and settles, checking that a late
 * authorization answer does not disturb the main screen.
 */
package com.pelvitix.client.android.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.personal.MyMomentActivity;
import com.pelvitix.client.android.ui.personal.PatientServiceActivity;
import com.pelvitix.client.android.ui.personal.QrCodeActivity;
import com.pelvitix.client.android.ui.personal.UserCenterActivity;
import com.pelvitix.client.android.ui.personal.UserInfoActivity;
import com.pelvitix.client.android.ui.personal.WorkTimeActivity;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.newMobile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

    @Test
    public void theLeftMenuShowsTheAccountAndEachLinkOpensItsScreen() {
        // A fixed number is used so that its masked form can be asserted. The header also expects
        // registerDoctor to have given this doctor the name 张医生.
        AppDriver.registerDoctor("13700000701", "secret1");
        AppDriver driver = new AppDriver(null);
        Activity main = driver.start(MainActivity.class, new Intent());

        assertEquals("张医生", ((TextView) main.findViewById(R.id.personnal_fragment_name)).getText().toString());
        // The middle four digits are masked: 13700000701 shows as 137****0701.
        assertEquals("帐号 137****0701", ((TextView) main.findViewById(R.id.personnal_fragment_account)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.personnal_fragment_icon)).getDrawable());
        assertEquals("未认证", ((PersonalItemView) main.findViewById(R.id.personnal_fragment_user_info)).getRightText());

        // links and screens are parallel arrays: tapping links[i] must open screens[i], so both
        // must keep the same length and order.
        int[] links = {R.id.personnal_fragment_user_center, R.id.personnal_fragment_user_info, R.id.personnal_fragment_qr_code,
                R.id.personnal_fragment_mymoment, R.id.personnal_fragment_work_time, R.id.personnal_fragment_patient_service};
        Class<?>[] screens = {UserCenterActivity.class, UserInfoActivity.class, QrCodeActivity.class,
                MyMomentActivity.class, WorkTimeActivity.class, PatientServiceActivity.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            driver.settle();
            assertEquals(screens[i], driver.top().getClass());
            // Finishing and settling brings MainActivity back, so each link is clicked on the main
            // screen and not on the last opened screen.
            driver.top().finish();
            driver.settle();
            assertEquals(MainActivity.class, driver.top().getClass());
        }
    }

    @Test
    public void anAuthorizationAnswerAfterTheMenuHasGoneIsDropped() {
        AppDriver.registerDoctor(newMobile(), "secret1");
        AppDriver driver = new AppDriver(null);
        Activity main = driver.start(MainActivity.class, new Intent());
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        Fragment menu = fragments.findFragmentById(R.id.main_menu_frame);
        // Detaching and reattaching rebuilds the menu's view; removing it then leaves no fragment
        // for any answer still pending. The settle delivers such answers, and MainActivity must
        // still be on top.
        fragments.beginTransaction().detach(menu).commitNow();
        fragments.beginTransaction().attach(menu).commitNow();
        fragments.beginTransaction().remove(menu).commitNow();
        driver.settle();
        assertEquals(main, driver.top());
    }
}
