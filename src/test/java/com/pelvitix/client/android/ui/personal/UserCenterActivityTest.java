/*
 * Checks the two personal-page entries for a registered doctor. The user center must load the
 * account's personal page into its WebView, and that page, downloaded with
 * UserInfoActivityTest.download, must name the doctor, the hospital and the department. The
 * patient service screen must show a QR image.
 */
package com.pelvitix.client.android.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Test
    public void theUserCenterShowsTheDoctorsHomePageAndPatientServiceHisQrCode() throws Exception {
        Account account = AppDriver.registerDoctor("13700000708", "secret1");
        AppDriver driver = new AppDriver(null);
        Activity main = driver.start(MainActivity.class, new Intent());

        main.findViewById(R.id.personnal_fragment_user_center).performClick();
        driver.settle();
        Activity center = driver.top();
        assertEquals(UserCenterActivity.class, center.getClass());
        // The URL comes from the WebView shadow's record of its last load, so no page is rendered
        // inside the test.
        String page = shadowOf((WebView) center.findViewById(R.id.public_web_view)).getLastLoadedUrl();
        assertEquals(account.getPersonalPageName(), page);
        String html = new String(UserInfoActivityTest.download(page), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("张医生 主治医师") && html.contains("第一医院") && html.contains("妇科"));
        // Finishing the center and settling puts the main screen back on top, so the views found
        // on it earlier can be clicked again.
        center.finish();
        driver.settle();

        main.findViewById(R.id.personnal_fragment_patient_service).performClick();
        driver.settle();
        assertEquals(PatientServiceActivity.class, driver.top().getClass());
        assertNotNull(((ImageView) driver.top().findViewById(R.id.patient_service_qr_code)).getDrawable());
    }
}
