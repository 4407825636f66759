/*
 * Uploads a doctor's certificate photo from the user info screen and follows its state from not
 * certified through in review to approved. The state is checked on the info row, on the
 * certificate screen's bottom text and in the server's authorization record. The uploaded bytes
 * are compared with what the server returns for the stored path.
 */
package com.pelvitix.client.android.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.AuthorizationBean;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Native graphics mode makes Robolectric draw real bitmaps, so the picked photo has real image
 * bytes to upload and compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthImageActivityTest {

    /**
     * Reads the certificate state that the certificate screen shows at its bottom.
     */
    private static String state(Activity activity) {
        return ((TextView) activity.findViewById(R.id.auth_image_bottom_text)).getText().toString();
    }

    @Test
    public void anUploadedCertificateIsInReviewUntilTheServerApprovesIt() throws Exception {
        AppDriver.registerDoctor("13700000703", "secret1");
        AppDriver driver = new AppDriver(null);
        Activity info = driver.start(UserInfoActivity.class, new Intent());
        // A newly registered doctor starts out not certified, and the info row shows that state on
        // its right side.
        assertEquals("未认证", ((PersonalItemView) info.findViewById(R.id.user_info_auth)).getRightText());
        info.findViewById(R.id.user_info_auth).performClick();
        driver.settle();
        Activity auth = driver.top();
        assertEquals(AuthImageActivity.class, auth.getClass());
        assertEquals("未认证", state(auth));

        // pickPhoto chooses a solid blue image for the certificate item and returns the file that
        // was picked.
        File photo = UserInfoActivityTest.pickPhoto(driver, auth.findViewById(R.id.auth_image_item), Color.BLUE);
        assertEquals(auth, driver.top());
        // Once uploaded, the screen switches to in review without leaving the certificate screen.
        assertEquals("认证中", state(auth));
        AuthorizationBean onServer = AccountManager.getInstance().getLoginAccount().getRemoteBusinessStore().getAuthronize().result;
        // On the server, authState 1 matches the in-review state shown on screen.
        assertEquals(1, onServer.authState);
        // The server must return exactly the picked file's bytes from the stored photo path.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), UserInfoActivityTest.download(onServer.photoPath));

        // The approval is made on the server alone; the app learns of it only by loading again.
        AppDriver.server().approveCertificate(AppDriver.server().doctorIdOf("13700000703"));
        // A new driver starts the info screen afresh, so the approved state must come from a new
        // server read.
        AppDriver next = new AppDriver(null);
        Activity again = next.start(UserInfoActivity.class, new Intent());
        assertEquals("已认证", ((PersonalItemView) again.findViewById(R.id.user_info_auth)).getRightText());
        again.findViewById(R.id.user_info_auth).performClick();
        next.settle();
        assertEquals("已认证", state(next.top()));
    }
}
