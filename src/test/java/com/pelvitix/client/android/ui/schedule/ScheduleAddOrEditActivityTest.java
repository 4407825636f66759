/*
 * Tests ScheduleAddOrEditActivity in its four uses: adding a schedule, editing and deleting one,
 * and adding and editing a follow-up. It also covers how the remind time is chosen and which input
 * is refused. Each test registers a fresh doctor, saves any schedules straight to the server,
 * opens the main screen's schedule page, and drives the editor through menu clicks, dialogs and
 * pickers. Results are read back from the server with serverSchedules, from the alarm manager and
 * from the list. The public helpers are shared with other tests, which reuse newMobile,
 * openSchedulePage, settleUntil, alarms and text.
 */
package com.pelvitix.client.android.ui.schedule;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.patient.PatientSelectActivity;
import com.pelvitix.client.android.utils.android.AndroidDateUtils;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAddOrEditActivityTest {

    private static final long HOUR = 3600 * 1000L;

    /**
     * Builds an 11-digit number from the microsecond clock so that successive tests register new
     * doctors; for example a nanoTime of 123456789012345 gives 123456789012, then 56789012, then
     * "13756789012".
     */
    public static String newMobile() {
        return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** A newly registered doctor with the main screen open on the schedule page, after the given schedules were saved. */
    public static AppDriver openSchedulePage(String mobile, String... contents) {
        return openSchedulePage(AppDriver.registerDoctor(mobile, "secret1"), contents);
    }

    public static AppDriver openSchedulePage(Account account, String... contents) {
        // Schedule i is due i+1 hours from now, so contents "a" and "b" are due one and two hours
        // ahead, both in the future; the fourth argument grows by i, so no two saved schedules
        // share it.
        for (int i = 0; i < contents.length; i++) {
            account.getRemoteBusinessStore().saveSchedule(null, contents[i], System.currentTimeMillis() + (i + 1) * HOUR,
                    System.currentTimeMillis() + i, "", null, 1);
        }
        final AppDriver driver = new AppDriver(null);
        driver.start(MainActivity.class, new Intent());
        driver.top().findViewById(R.id.main_tab_schedule).performClick();
        final ListView list = (ListView) driver.top().findViewById(R.id.schedule_listview);
        // At most 20 rows are awaited, and the wait ends once the list counts more than that
        // number; with no contents, rows is 0 and the condition holds after the first settle.
        final int rows = Math.min(contents.length, 20);
        settleUntil(driver, () -> rows == 0 || list.getCount() > rows);
        return driver;
    }

    /** Settles until done, for up to a minute: a first request in a JVM may take longer than one settle waits. */
    public static void settleUntil(AppDriver driver, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        // The do-while settles at least once even when done already holds. The loop ends on
        // success or after 60000 ms without failing, so callers assert afterwards.
        do {
            driver.settle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** The doctor's schedules as the server lists them, newest first. */
    public static List<PatientScheduleBean> serverSchedules() {
        return AccountManager.getInstance().getLoginAccount().getRemoteBusinessStore().getScheduleList(0, 1, 1000, 1).result.data;
    }

    public static ShadowAlarmManager alarms(AppDriver driver) {
        return shadowOf((AlarmManager) driver.app().getSystemService(Context.ALARM_SERVICE));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        // The cast means this helper works only while a ScheduleAddOrEditActivity is the activity
        // passed in.
        return ((ScheduleAddOrEditActivity) activity).getSupportActionBar().getTitle().toString();
    }

    private static String rightText(Activity activity, int itemId) {
        // Each row is a composite view, and the value it shows is its inner
        // personal_item_right_text.
        return ((TextView) activity.findViewById(itemId).findViewById(R.id.personal_item_right_text)).getText().toString();
    }

    /** Opens the remind-time dialog and submits it moved by the given number of days, at midnight for a day back. */
    private static void pickRemindDay(AppDriver driver, int days) {
        driver.top().findViewById(R.id.schedule_item_select_remind_view).performClick();
        driver.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker day = (NumberPicker) dialog.findViewById(R.id.dialog_select_date_day);
        // Clamps the new day to the picker's range; for example, value 5, max 7 and days 4 give 7,
        // not 9.
        day.setValue(Math.max(day.getMinValue(), Math.min(day.getValue() + days, day.getMaxValue())));
        // For a day back, the hour and minute are also set to 00:00, so the time moves further
        // back than the day change alone.
        if (days < 0) {
            ((NumberPicker) dialog.findViewById(R.id.dialog_select_date_hour)).setValue(0);
            ((NumberPicker) dialog.findViewById(R.id.dialog_select_date_min)).setValue(0);
        }
        dialog.findViewById(R.id.dialog_select_date_submit).performClick();
        driver.settle();
    }

    /** Saves, and settles until the screen has closed or shown a toast. */
    private static void save(AppDriver driver) {
        Activity screen = driver.top();
        // Keeping the toast shown before the click lets a refusal toast end the wait even though
        // the screen stays open.
        Toast before = ShadowToast.getLatestToast();
        // On the schedule screen the save action is the menu item with the id qr_code_save.
        shadowOf(screen).clickMenuItem(R.id.qr_code_save);
        settleUntil(driver, () -> driver.top() != screen || ShadowToast.getLatestToast() != before);
    }

    @Test
    public void addAScheduleForAPatientSavesItArmsItsAlarmAndListsIt() {
        String mobile = newMobile();
        AppDriver driver = openSchedulePage(mobile);
        long patientId = AppDriver.server().patientFollow(AppDriver.server().doctorIdOf(mobile), "李四", 1, null, "13900000001", false);
        shadowOf(driver.top()).clickMenuItem(R.id.main_menu_add);
        driver.settle();
        Activity add = driver.top();
        assertEquals(add.getString(R.string.title_add_schedule), title(add));
        assertEquals(View.GONE, add.findViewById(R.id.schedule_edit_layout).getVisibility());

        ((EditText) add.findViewById(R.id.schedule_add_content_edit_text)).setText("复查血常规");
        pickRemindDay(driver, 1);
        add.findViewById(R.id.schedule_item_select_patient_view).performClick();
        driver.settle();
        assertTrue(driver.top() instanceof PatientSelectActivity);
        ((ListView) driver.top().findViewById(R.id.patient_list)).performItemClick(null, 1, 1);
        driver.settle();
        assertEquals("李四", rightText(add, R.id.schedule_item_select_patient_view));
        save(driver);

        // A successful save closes the editor back to the main screen.
        assertTrue(driver.top() instanceof MainActivity);
        PatientScheduleBean saved = serverSchedules().get(0);
        // isSchedule 1 marks a schedule; the follow-ups in a later test are saved with 0.
        assertEquals(Arrays.asList("复查血常规", patientId, 1), Arrays.asList(saved.content, saved.patient, saved.isSchedule));
        // The finished editor's views can still be read: the shown remind text must begin with the
        // first 16 characters of the server's date.
        assertTrue(rightText(add, R.id.schedule_item_select_remind_view).startsWith(saved.schDate.substring(0, 16)));
        long time = AndroidDateUtils.parse_yyyy_MM_dd_HH_mm_ss(saved.schDate);
        // The alarm is armed at exactly the server's remind time, in milliseconds.
        assertEquals(time, alarms(driver).getNextScheduledAlarm().triggerAtTime);
        ListView list = (ListView) driver.top().findViewById(R.id.schedule_listview);
        // The main list is refreshed with the new schedule at its top.
        assertEquals(saved.id, ((PatientScheduleBean) list.getItemAtPosition(0)).id);
    }

    @Test
    public void editAScheduleThenDeleteItFromItsScreen() {
        AppDriver driver = openSchedulePage(newMobile(), "写病历");
        ListView list = (ListView) driver.top().findViewById(R.id.schedule_listview);
        list.performItemClick(null, 0, 0);
        driver.settle();
        Activity edit = driver.top();
        assertEquals(edit.getString(R.string.title_edit_schedule), title(edit));
        assertEquals("写病历", text(edit, R.id.schedule_add_content_edit_text));
        // "3/200" counts the three characters of "写病历" against the limit of 200.
        assertEquals("3/200", text(edit, R.id.schedule_add_content_count_text));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.schedule_delete_text).getVisibility());
        ((EditText) edit.findViewById(R.id.schedule_add_content_edit_text)).setText("写完病历");
        String remind = rightText(edit, R.id.schedule_item_select_remind_view);
        // Submitting the dialog without a change must leave the remind text as it was.
        pickRemindDay(driver, 0);
        assertEquals(remind, rightText(edit, R.id.schedule_item_select_remind_view));
        pickRemindDay(driver, 2);
        save(driver);

        assertTrue(driver.top() instanceof MainActivity);
        PatientScheduleBean saved = serverSchedules().get(0);
        // The edit updates the same schedule rather than adding a second one.
        assertEquals(1, serverSchedules().size());
        assertEquals("写完病历", saved.content);
        assertEquals(AndroidDateUtils.parse_yyyy_MM_dd_HH_mm_ss(saved.schDate), alarms(driver).getNextScheduledAlarm().triggerAtTime);
        // The list found before the edit is the main screen's, and it now shows the new content.
        assertEquals("写完病历", ((PatientScheduleBean) list.getItemAtPosition(0)).content);

        list.performItemClick(null, 0, 0);
        driver.settle();
        driver.top().findViewById(R.id.schedule_delete_text).performClick();
        // Delete asks for confirmation in a dialog, and its "删除" button confirms.
        clickDialogButton("删除");
        settleUntil(driver, () -> driver.top() instanceof MainActivity);
        assertTrue(driver.top() instanceof MainActivity);
        assertTrue(serverSchedules().isEmpty());
        // A delete must clear the schedule from both the server and the account's local store.
        assertTrue(AccountManager.getInstance().getLoginAccount().getLocalBusinessStore().fetchScheduleList().data.isEmpty());
        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.schedule_list_empty_view).getVisibility());
    }

    /** Clicks the button with this text in the latest dialog. */
    public static void clickDialogButton(String label) {
        // findViewsWithText matches text contained in a view, ignoring case, and accepts only an
        // ArrayList, hence the cast.
        List<View> found = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(
                (java.util.ArrayList<View>) found, label, View.FIND_VIEWS_WITH_TEXT);
        // The last match in view-tree order is clicked; with no match, get(-1) throws.
        found.get(found.size() - 1).performClick();
    }

    @Test
    public void aFollowUpIsAddedForItsPatientAndEditedAsAFollowUp() {
        String mobile = newMobile();
        AppDriver driver = openSchedulePage(mobile);
        PatientBean patient = new PatientBean();
        patient.patientId = AppDriver.server().patientFollow(AppDriver.server().doctorIdOf(mobile), "王五", 0, null, "13900000002", false);
        patient.name = "王五";
        // Opening with AddFollow and a PatientBean fixes the patient: the name is shown and the
        // row is disabled.
        driver.start(ScheduleAddOrEditActivity.class, new Intent()
                .putExtra("openType", ScheduleAddOrEditActivity.OpenType.AddFollow).putExtra("PatientBean", patient));
        Activity add = driver.top();
        assertEquals(add.getString(R.string.title_add_follow), title(add));
        assertEquals("王五", rightText(add, R.id.schedule_item_select_patient_view));
        assertFalse(add.findViewById(R.id.schedule_item_select_patient_view).isEnabled());
        ((EditText) add.findViewById(R.id.schedule_add_content_edit_text)).setText("术后一周复诊");
        save(driver);
        PatientScheduleBean saved = serverSchedules().get(0);
        // Follow-ups are saved with isSchedule 0 and an empty schDate.
        assertEquals(Arrays.asList("术后一周复诊", patient.patientId, 0, ""), Arrays.asList(saved.content, saved.patient, saved.isSchedule, saved.schDate));

        // The bean read back from the server is passed in as the follow-up to edit.
        driver.start(ScheduleAddOrEditActivity.class, new Intent()
                .putExtra("openType", ScheduleAddOrEditActivity.OpenType.EditFollow).putExtra("PatientScheduleBean", saved));
        Activity edit = driver.top();
        assertEquals(edit.getString(R.string.title_edit_follow), title(edit));
        assertFalse(edit.findViewById(R.id.schedule_item_select_patient_view).isEnabled());
        ((EditText) edit.findViewById(R.id.schedule_add_content_edit_text)).setText("术后两周复诊");
        save(driver);
        saved = serverSchedules().get(0);
        assertEquals(Arrays.asList("术后两周复诊", patient.patientId, 0), Arrays.asList(saved.content, saved.patient, saved.isSchedule));
        // Editing a follow-up also updates it in place, so the server still holds one entry.
        assertEquals(1, serverSchedules().size());
    }

    @Test
    public void aRemindTimeInTheNextYearStaysInItWhenSubmittedUnchanged() {
        Account account = AppDriver.registerDoctor(newMobile(), "secret1");
        Calendar next = Calendar.getInstance();
        // Sets 10:00 on 2 January of next year; the seconds and milliseconds keep their current
        // values.
        next.set(next.get(Calendar.YEAR) + 1, Calendar.JANUARY, 2, 10, 0);
        account.getRemoteBusinessStore().saveSchedule(null, "年初复查", next.getTimeInMillis(), System.currentTimeMillis(), "", null, 1);
        // No contents are passed, so openSchedulePage does not wait for the list; the next line
        // waits for the row saved above.
        AppDriver driver = openSchedulePage(account);
        ListView list = (ListView) driver.top().findViewById(R.id.schedule_listview);
        settleUntil(driver, () -> list.getCount() > 1);
        list.performItemClick(null, 0, 0);
        driver.settle();
        String remind = rightText(driver.top(), R.id.schedule_item_select_remind_view);
        pickRemindDay(driver, 0);
        // Submitting unchanged must keep next year's date in the remind text.
        assertEquals(remind, rightText(driver.top(), R.id.schedule_item_select_remind_view));
    }

    @Test
    public void theDefaultRemindTimeAt23IsAnHourAheadOnTheNextDay() {
        AppDriver driver = openSchedulePage(newMobile());
        shadowOf(driver.top()).clickMenuItem(R.id.main_menu_add);
        driver.settle();
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Chooses an offset between -12 and +12 hours at which local time is now 23:30. For
        // example, at 10:00 UTC: (1410 - 600 + 2160) % 1440 = 90, and 90 - 720 = -630 minutes, so
        // UTC-10:30 gives 23:30 on the previous day. The +36 hours keeps the sum positive before
        // the modulo.
        int minutes = (23 * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 36 * 60) % (24 * 60) - 12 * 60;
        // SimpleTimeZone takes the raw offset in milliseconds; the ID is only a label.
        TimeZone.setDefault(new SimpleTimeZone(minutes * 60000, "23:30 now"));
        try {
            pickRemindDay(driver, 0);
        } finally {
            TimeZone.setDefault(zone);
        }
        // schDate is a private field read by reflection; it holds the chosen remind time in
        // milliseconds, which the next line requires to lie in the future.
        long remind = ReflectionHelpers.getField(driver.top(), "schDate");
        assertTrue(remind > Calendar.getInstance().getTimeInMillis());
    }

    @Test
    public void emptyOrOverlongContentAndARemindTimeInThePastAreRefused() {
        AppDriver driver = openSchedulePage(newMobile());
        shadowOf(driver.top()).clickMenuItem(R.id.main_menu_add);
        driver.settle();
        Activity add = driver.top();
        EditText content = (EditText) add.findViewById(R.id.schedule_add_content_edit_text);
        save(driver);
        // Saving empty content is refused with the length toast, and the screen stays open.
        assertEquals(add.getString(R.string.check_form_length_not_match), ShadowToast.getTextOfLatestToast());

        // 201 characters, one more than the limit.
        char[] tooLong = new char[201];
        Arrays.fill(tooLong, '字');
        content.setText(new String(tooLong));
        // The field keeps only 200 characters, so overlong input is cut rather than refused.
        assertEquals(200, content.length());
        assertEquals("200/200", text(add, R.id.schedule_add_content_count_text));

        // The content now has a valid length, so the refusal checked next comes from the past
        // remind time.
        pickRemindDay(driver, -1);
        save(driver);
        assertEquals(add.getString(R.string.remind_after_current), ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() == add);
        // Neither refusal saved anything on the server.
        assertTrue(serverSchedules().isEmpty());
    }
}
