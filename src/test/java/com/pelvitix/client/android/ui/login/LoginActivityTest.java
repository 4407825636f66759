/*
 * Drives the login screens end to end under Robolectric, against a DoctorServer reached through
 * AppDriver. Each test checks three things: the toast shown, the activity on top and the stored
 * login account. Other tests reuse the public static helpers. type writes into a field of the top
 * activity, and tap clicks a view and settles until a condition holds or 90 seconds pass.
 * tapToScreen and tapToToast build on tap with a screen or toast condition. loginScreen clears the
 * stored account before starting LoginActivity, so each test begins as a visitor.
 */
package com.pelvitix.client.android.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.ui.splash.LauncherActivity;
import com.pelvitix.client.android.utils.ErrorUtils;
import com.pelvitix.client.android.utils.android.AndroidUtils;
import com.qiannuo.client.android.ui.R;

import doctorserver.DoctorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Numbers already handed out by newMobile in this JVM; it is incremented before use, so the
     * first call gets 1.
     */
    private static int count;

    /** A mobile number that no other test of this JVM uses. */
    public static String newMobile() {
        // Builds "13", then the Unix seconds mod 10000 as four digits, then the counter as five
        // digits. At 1700001234 seconds with the counter becoming 1, this gives 13123400001. The
        // seconds part separates runs and the counter separates calls within a run; past 99999
        // calls the string grows beyond eleven digits.
        return String.format("13%04d%05d", (System.currentTimeMillis() / 1000) % 10000, ++count);
    }

    /** Types into a field of the top screen, as a person would. */
    public static void type(AppDriver driver, int id, String text) {
        ((EditText) driver.top().findViewById(id)).setText(text);
    }

    /**
     * Taps a view of the top screen and runs the app until the condition holds: the JVM's first HTTP call
     * (OkHttp's default TLS set-up) can take longer than one settle().
     */
    public static void tap(AppDriver driver, int id, BooleanSupplier until) {
        driver.top().findViewById(id).performClick();
        // The loop always settles at least once, even if the condition already holds. On timeout
        // it just returns and leaves the caller's assertion to fail.
        long end = System.currentTimeMillis() + 90000;
        do {
            driver.settle();
        } while (!until.getAsBoolean() && System.currentTimeMillis() < end);
    }

    public static void tapToScreen(AppDriver driver, int id, Class<? extends Activity> screen) {
        // The wait stops for any instance of the screen class, including a subclass. The
        // assertEquals after it demands the exact class, so a subclass or a timeout fails there.
        tap(driver, id, () -> screen.isInstance(driver.top()));
        assertEquals(screen, driver.top().getClass());
    }

    /** Taps, waits for the toast that answers and returns its text. */
    public static String tapToToast(AppDriver driver, int id) {
        // The count is taken before the tap so that only a toast shown after it ends the wait. If
        // none arrives before the timeout, the returned text is that of an older toast.
        int shown = ShadowToast.shownToastCount();
        tap(driver, id, () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The login screen, with no account logged in. */
    static AppDriver loginScreen() {
        AppDriver.server();
        // Without this a login kept by an earlier test would carry over; the first test relies on
        // the account still being a visitor after a refused login.
        AccountManager.getInstance().clearLoginAccount();
        AppDriver driver = new AppDriver(null);
        driver.start(LoginActivity.class, new Intent());
        return driver;
    }

    /** A six-digit code that is not this one. */
    static String wrong(String code) {
        // Adds one modulo a million and pads to six digits, so 000123 becomes 000124 and 999999
        // wraps to 000000. parseInt accepts the leading zeros.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    @Test
    public void wrongPasswordIsRefusedTheRightOneOpensTheMainScreenAndIsKept() {
        String mobile = newMobile();
        AppDriver.registerDoctor(mobile, "secret1");
        AppDriver driver = loginScreen();
        // The test never types the user name, so it expects the login screen to prefill the mobile
        // just registered.
        assertEquals(mobile, ((EditText) driver.top().findViewById(R.id.user_name)).getText().toString());
        type(driver, R.id.password, "secret2");
        assertEquals("手机号或者密码错误", tapToToast(driver, R.id.login));
        assertTrue(driver.top() instanceof LoginActivity);
        // A refused login must leave the stored account a visitor.
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());

        type(driver, R.id.password, "secret1");
        tapToScreen(driver, R.id.login, MainActivity.class);
        // The logged-in account's uid must be the server's id for this doctor.
        assertEquals(AppDriver.server().doctorIdOf(mobile), AccountManager.getInstance().getLoginAccount().getUid());

        // The current version is recorded as the last one before a fresh launch from
        // LauncherActivity. The assertions then expect MainActivity directly, with the kept
        // account still logged in.
        SettingManager.getInstance().setLastVersion(AndroidUtils.getVersionName());
        AppDriver next = new AppDriver(null);
        next.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(next.top() instanceof MainActivity);
        assertFalse(AccountManager.getInstance().getLoginAccount().isVistor());
    }

    @Test
    public void registerInFourStepsWithTheSmsCodeLogsTheNewDoctorIn() {
        String mobile = newMobile();
        AppDriver driver = loginScreen();
        type(driver, R.id.user_name, mobile);
        // Registration goes through the same screens as a password reset, and the mobile typed on
        // the login screen is the only one ever entered.
        tapToScreen(driver, R.id.register, LoginPasswordResetActivity.class);
        tapToScreen(driver, R.id.get_verification_code, LoginPasswordResetVerifyActivity.class);

        // The code comes from the last SMS the server sent to this mobile.
        String code = AppDriver.server().lastSms(mobile).code;
        // A wrong code must bring the check_verifyCode_failed toast and keep the verify screen on
        // top.
        type(driver, R.id.verify_code_edit, wrong(code));
        assertEquals(driver.top().getString(R.string.check_verifyCode_failed), tapToToast(driver, R.id.submit));
        assertTrue(driver.top() instanceof LoginPasswordResetVerifyActivity);
        type(driver, R.id.verify_code_edit, code);
        tapToScreen(driver, R.id.submit, LoginPasswordResetFinishActivity.class);

        type(driver, R.id.new_password, "secret1");
        // After the password is set, a new doctor lands on RegStep4Activity to fill in the
        // profile.
        tapToScreen(driver, R.id.submit, RegStep4Activity.class);
        type(driver, R.id.reg_department_edittext, "妇科");
        type(driver, R.id.reg_hospital_edittext, "第一医院");
        type(driver, R.id.reg_full_name_edittext, "李医生");
        // The title picker is a MaterialDialog. Clicking list position 1 picks the second entry,
        // which must be saved as 主治医师.
        driver.top().findViewById(R.id.reg_title_item_view).performClick();
        driver.settle();
        ListView titles = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        titles.performItemClick(titles.getAdapter().getView(1, null, titles), 1, 1);
        tapToScreen(driver, R.id.reg_step4_done, MainActivity.class);
        Account account = AccountManager.getInstance().getLoginAccount();
        assertEquals(AppDriver.server().doctorIdOf(mobile), account.getUid());
        assertEquals("主治医师", account.getTitle());
        assertEquals("李医生", account.getFullName());
        // no login screen beneath: Back leaves the app
        driver.top().onBackPressed();
        driver.settle();
        // A null top activity after Back means the registration screens left nothing behind.
        assertNull(driver.top());
    }

    @Test
    public void aPasswordResetBySmsCodeLetsTheNewPasswordInAndNotTheOld() {
        String mobile = newMobile();
        AppDriver.registerDoctor(mobile, "secret1");
        AppDriver driver = loginScreen();
        // The reset starts from the login screen without typing a mobile, so the prefilled one is
        // used.
        tapToScreen(driver, R.id.reset_password, LoginPasswordResetActivity.class);
        tapToScreen(driver, R.id.get_verification_code, LoginPasswordResetVerifyActivity.class);
        type(driver, R.id.verify_code_edit, AppDriver.server().lastSms(mobile).code);
        tapToScreen(driver, R.id.submit, LoginPasswordResetFinishActivity.class);
        type(driver, R.id.new_password, "secret2");
        // Once the new password is set, the flow returns to LoginActivity.
        tapToScreen(driver, R.id.submit, LoginActivity.class);

        type(driver, R.id.password, "secret1");
        assertEquals("手机号或者密码错误", tapToToast(driver, R.id.login));
        type(driver, R.id.password, "secret2");
        tapToScreen(driver, R.id.login, MainActivity.class);
    }

    @Test
    public void aStoppedServerIsANetworkErrorAndOnRestartItStillKnowsTheDoctor() throws Exception {
        String mobile = newMobile();
        AppDriver.registerDoctor(mobile, "secret1");
        AppDriver driver = loginScreen();
        type(driver, R.id.password, "secret1");
        DoctorServer server = AppDriver.server();
        // The server is stopped so the login call cannot connect and must show the network error
        // toast.
        server.stop();
        try {
            assertEquals(ErrorUtils.getNetWorkErrorMsg(), tapToToast(driver, R.id.login));
        } finally {
            // Restarting in finally leaves the server running even if the assertion fails, for the
            // next step and for later tests.
            server.start();
        }
        // The same login now succeeds, so the doctor registered before the stop is still known.
        tapToScreen(driver, R.id.login, MainActivity.class);
    }
}
