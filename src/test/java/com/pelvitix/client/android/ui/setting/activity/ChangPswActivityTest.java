/*
 * Tests the change-password screen against the test server, with a second Account logged in on the
 * same mobile to act as another device. The first test shows a wrong old password is refused. A
 * correct change then keeps this device's calls working, makes the other device's calls answer
 * code 5, and lets a fresh login with the new password succeed. The second test changes the
 * password from the other device first, so this device's attempt ends in a dialog whose login
 * button logs out to a visitor account.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.LoginBean;
import com.pelvitix.client.android.ui.login.LoginActivity;
import com.pelvitix.client.android.utils.MD5;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.pelvitix.client.android.ui.login.LoginActivityTest.newMobile;
import static com.pelvitix.client.android.ui.login.LoginActivityTest.tapToToast;
import static com.pelvitix.client.android.ui.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangPswActivityTest {

    /** The same doctor, logged in on another device. */
    static Account otherDevice(String mobile, String password) {
        Account other = Account.newAccount(mobile);
        other.setPassWord(password);
        // Logs in with the set password, then keeps the returned login id as uid and the MD5 of
        // the returned credential as token for later calls.
        LoginBean login = other.getRemoteBusinessStore().passwordLogin().result;
        other.setUid(login.loginId);
        other.setToken(MD5.md5(login.credential));
        return other;
    }

    /**
     * Depth-first search for a Button whose text matches exactly; returns null if none matches,
     * and a view that is not a ViewGroup ends its branch through the loop condition.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aWrongOldPasswordIsRefusedTheChangeKeepsThisDeviceAndEndsTheOthers() {
        String mobile = newMobile();
        AppDriver.registerDoctor(mobile, "secret1");
        Account other = otherDevice(mobile, "secret1");
        AppDriver driver = new AppDriver(null);
        driver.start(ChangPswActivity.class, new Intent());
        type(driver, R.id.change_psw_original_password, "secret9");
        type(driver, R.id.change_psw_new_password, "secret2");
        assertEquals("原密码错误", tapToToast(driver, R.id.change_psw_done));

        // Only the old password is retyped; the new-password field still holds "secret2" from
        // before.
        type(driver, R.id.change_psw_original_password, "secret1");
        assertEquals("修改成功", tapToToast(driver, R.id.change_psw_done));
        assertEquals(0, AccountManager.getInstance().getLoginAccount().getRemoteBusinessStore().getUserInfo().resultCode);
        // After the change, the other device's session is answered with code 5 while this one
        // still gets 0.
        assertEquals(5, other.getRemoteBusinessStore().getUserInfo().resultCode);
        assertEquals(0, otherDevice(mobile, "secret2").getRemoteBusinessStore().getUserInfo().resultCode);
    }

    @Test
    public void aCallAnsweredWithCode5AsksToLogInAgainAndItsButtonLogsOut() {
        String mobile = newMobile();
        AppDriver.registerDoctor(mobile, "secret1");
        // The other device sets the new password as an MD5 hash before this device tries its own
        // change.
        otherDevice(mobile, "secret1").getRemoteBusinessStore().changePasswordByToken(MD5.md5("secret2"));
        AppDriver driver = new AppDriver(null);
        driver.start(ChangPswActivity.class, new Intent());
        type(driver, R.id.change_psw_original_password, "secret1");
        type(driver, R.id.change_psw_new_password, "secret3");
        tapToToast(driver, R.id.change_psw_done);

        // Presses the dialog's "登录" button; if no such button exists, button returns null and this
        // call throws.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录").performClick();
        driver.settle();
        assertTrue(driver.top() instanceof LoginActivity);
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
    }
}
