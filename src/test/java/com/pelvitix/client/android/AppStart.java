package com.pelvitix.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.ui.login.LoginActivity;
import com.pelvitix.client.android.ui.login.LoginPasswordResetActivity;
import com.pelvitix.client.android.ui.login.LoginPasswordResetFinishActivity;
import com.pelvitix.client.android.ui.login.LoginPasswordResetVerifyActivity;
import com.pelvitix.client.android.ui.login.RegStep4Activity;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.splash.LauncherActivity;
import com.pelvitix.client.android.ui.splash.SplashActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

import doctorserver.DoctorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, against the replacement server. The launcher intent
 * opens LauncherActivity; every screen that it leads to is printed with its visible texts and written as a
 * PNG to target/screens/. Given -Dmobile=... -Dpassword=..., the login screen logs in with them (a mobile
 * the server does not know is registered first, through the registration screens), and the start goes
 * on through the main screen: a patient of the doctor's writes, the chat, schedules, patients, the
 * personal center and the settings.
 * Run: mvn -B test -Dtest=AppStart (outside surefire's default test pattern, so not part of mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private AppDriver driver;

    @Test
    public void start() {
        DoctorServer server = AppDriver.server();
        System.out.println("SERVER " + server.getBaseUrl());
        driver = new AppDriver(new File(System.getProperty("screens.dir", "target/screens")));
        driver.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        // The feature pages of a first start: a tap on each page goes on, the last one closes them.
        for (int i = 0; i < 20 && driver.top() instanceof SplashActivity; i++) {
            ViewPager pager = (ViewPager) driver.top().findViewById(R.id.splash_view_pager);
            // a tap on the page in view goes to the SplashActivity's click listener
            ((View.OnClickListener) driver.top()).onClick(pager);
            driver.settle();
        }

        String mobile = System.getProperty("mobile");
        String password = System.getProperty("password");
        if (!(driver.top() instanceof LoginActivity) || mobile == null || password == null) {
            return;
        }
        type(R.id.user_name, mobile);
        if (server.doctorIdOf(mobile) < 0) {
            tapTo(R.id.register, LoginPasswordResetActivity.class);
            tapTo(R.id.get_verification_code, LoginPasswordResetVerifyActivity.class);
            type(R.id.verify_code_edit, server.lastSms(mobile).code);
            tapTo(R.id.submit, LoginPasswordResetFinishActivity.class);
            type(R.id.new_password, password);
            tapTo(R.id.submit, RegStep4Activity.class);
            type(R.id.reg_department_edittext, System.getProperty("department", "妇科"));
            type(R.id.reg_hospital_edittext, System.getProperty("hospital", "第一医院"));
            type(R.id.reg_full_name_edittext, System.getProperty("name", "张医生"));
            driver.top().findViewById(R.id.reg_title_item_view).performClick();
            driver.settle();
            ListView titles = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
            titles.performItemClick(titles.getAdapter().getView(1, null, titles), 1, 1);
            driver.settle();
            tapTo(R.id.reg_step4_done, MainActivity.class);
        } else {
            type(R.id.password, password);
            tapTo(R.id.login, MainActivity.class);
        }
        if (!(driver.top() instanceof MainActivity)) {
            return;
        }

        // A patient follows the doctor and writes; the message arrives by push in the conversation list.
        long doctorId = AccountManager.getInstance().getLoginAccount().getUid();
        long patientId = server.patientFollow(doctorId, "王女士", 0, "1985-03-08", "13900000001", false);
        server.patientSendText(patientId, "医生您好，我想预约复诊。");
        ListView conversations = (ListView) driver.top().findViewById(R.id.fragment_list);
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() > 0);
        driver.screen();

        // The chat with that patient: the message, and an answer sent.
        clickRow(conversations, 0);
        if (driver.top() != null && driver.top().findViewById(R.id.message_bar_input) != null) {
            type(R.id.message_bar_input, "您好，请明天上午来门诊。");
            driver.top().findViewById(R.id.message_bar_photo_send).performClick();
            driver.settle();
            driver.screen();
            back();
        }

        // All patients, and the details of one: a case photo the patient sent.
        server.patientUploadCase(patientId, "case.png", casePhoto());
        driver.top().findViewById(R.id.fragment_expand).performClick();
        driver.settle();
        ListView patients = (ListView) driver.top().findViewById(R.id.patient_list_view);
        waitFor(() -> patients.getAdapter() != null && patients.getChildCount() > 0);
        driver.screen();
        patients.performItemClick(patients.getChildAt(0), 0, 0);
        driver.settle();
        driver.settle();
        driver.screen();
        back();
        back();

        // The schedule page: a schedule added with a reminder, listed, and opened again for editing.
        driver.top().findViewById(R.id.main_tab_schedule).performClick();
        driver.settle();
        driver.screen();
        shadowOf(driver.top()).clickMenuItem(R.id.main_menu_add);
        driver.settle();
        type(R.id.schedule_add_content_edit_text, "明天上午王女士复诊，准备病历。");
        driver.top().findViewById(R.id.schedule_item_select_remind_view).performClick();
        driver.settle();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        NumberPicker day = (NumberPicker) dateDialog.findViewById(R.id.dialog_select_date_day);
        day.setValue(Math.min(day.getValue() + 1, day.getMaxValue()));  // a day after the default (tomorrow before 23:00), 9:30
        ((NumberPicker) dateDialog.findViewById(R.id.dialog_select_date_hour)).setValue(9);
        ((NumberPicker) dateDialog.findViewById(R.id.dialog_select_date_min)).setValue(30);
        dateDialog.findViewById(R.id.dialog_select_date_submit).performClick();
        driver.settle();
        driver.screen();
        shadowOf(driver.top()).clickMenuItem(R.id.qr_code_save);
        waitFor(() -> driver.top() instanceof MainActivity);
        ListView schedules = (ListView) driver.top().findViewById(R.id.schedule_listview);
        waitFor(() -> schedules.getAdapter() != null && schedules.getAdapter().getCount() > 0);
        driver.screen();
        schedules.performItemClick(null, 0, 0);
        driver.settle();
        back();

        // The personal center (the main screen's left menu) and the doctor's moments.
        shadowOf(driver.top()).clickMenuItem(R.id.main_menu_personal);
        driver.settle();
        driver.screen();
        driver.top().findViewById(R.id.personnal_fragment_mymoment).performClick();
        driver.settle();
        driver.screen();
        back();
        back();

        // The settings hub and each of its screens.
        shadowOf(driver.top()).clickMenuItem(R.id.main_menu_setting);
        driver.settle();
        for (int row : new int[]{R.id.setting_ringtone, R.id.setting_disturd, R.id.setting_voice_type,
                R.id.setting_aboutme, R.id.setting_function_recommend, R.id.setting_feedback}) {
            driver.top().findViewById(row).performClick();
            driver.settle();
            back();
        }
        back();
    }

    private static byte[] casePhoto() {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 160, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void type(int id, String text) {
        ((EditText) driver.top().findViewById(id)).setText(text);
    }

    private void tapTo(int id, Class<? extends Activity> screen) {
        driver.top().findViewById(id).performClick();
        waitFor(() -> screen.isInstance(driver.top()));
    }

    private void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        driver.settle();
    }

    private void back() {
        driver.top().onBackPressed();
        driver.settle();
    }

    /** Runs the app until the condition holds (a first HTTP call can take longer than one settle). */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        do {
            driver.settle();
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
    }
}
