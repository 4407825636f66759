/*
 * Drives a doctor's path from the main screen's code card to the QR screen, against the test
 * server. A doctor is registered, and the test waits until the card holds the 328-pixel bitmap. It
 * then fetches the URL inside the server's QR content with name and mobileNum parameters appended,
 * which makes a patient follow, and the patient list must then show that patient. The list's add
 * menu opens QrCodeActivity, which must show the same-sized code and, on save, write a non-empty
 * JPEG under DCIM/Camera.
 */
package com.pelvitix.client.android.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.patient.PatientListActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static com.pelvitix.client.android.ui.patient.PatientScreens.texts;
import static com.pelvitix.client.android.ui.patient.PatientScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    @Test
    public void theCardAndTheScreenShowTheServersCodeThroughWhichAPatientFollows() throws Exception {
        Account account = AppDriver.registerDoctor("13700000201", "secret1");
        AppDriver driver = new AppDriver(null);
        driver.start(MainActivity.class, new Intent());
        // no patients yet: the main screen shows the doctor's code (the server's PNG, 328 px square)
        final ImageView card = (ImageView) driver.top().findViewById(R.id.fragment_card_code);
        // The image arrives after a network load, so the test polls until the view is shown and
        // holds a bitmap before it reads the width.
        waitFor(driver, () -> card.isShown() && card.getDrawable() instanceof BitmapDrawable);
        assertEquals(328, card.getDrawable().getIntrinsicWidth());

        // a patient scans it: the code holds the server's follow call for this doctor
        String content = account.getRemoteBusinessStore().getQRCodeImage().result.content;
        // Reading the whole response makes the follow request finish on the server before the
        // patient list is opened and loaded.
        try (InputStream in = new URL(content + "&name=%E6%9D%8E%E5%9B%9B&mobileNum=13600000009").openStream()) {
            in.readAllBytes();
        }
        PatientListActivity.display(driver.top());
        driver.settle();
        final Activity list = driver.top();
        waitFor(driver, () -> texts(list).contains("李四"));

        shadowOf(list).clickMenuItem(R.id.menu_item_patient_add);
        driver.settle();
        final Activity qr = driver.top();
        assertTrue(qr instanceof QrCodeActivity);
        final ImageView code = (ImageView) qr.findViewById(R.id.qr_code_code);
        // Any bitmap is not enough here: the wait lasts until the drawable has the server image's
        // width, so the file saved next comes from the loaded code.
        waitFor(driver, () -> code.getDrawable() instanceof BitmapDrawable && code.getDrawable().getIntrinsicWidth() == 328);
        shadowOf(qr).clickMenuItem(R.id.qr_code_save);
        File saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera/示例二维码.jpg");
        // A zero length also covers a file that was never written, since File.length returns 0 for
        // a missing file.
        assertTrue(saved.length() > 0);
    }
}
