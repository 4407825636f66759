/*
 * Tests the patient details screen, reached through the patient list. It covers the header and
 * phone dial, paging through the case-photo grid, the follow-up and registration tab, and sending
 * a follow-up as a chat message. An empty follow-up list must open a new follow-up for the
 * patient. PatientScreens helpers set up the doctor with patients and wait on the texts on screen;
 * openDetails walks from the list to the details screen.
 */
package com.pelvitix.client.android.ui.patient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.ui.chat.ChatActivity;
import com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import doctorserver.State;

import static com.pelvitix.client.android.ui.patient.PatientScreens.clickDialogButton;
import static com.pelvitix.client.android.ui.patient.PatientScreens.doctorWithPatients;
import static com.pelvitix.client.android.ui.patient.PatientScreens.texts;
import static com.pelvitix.client.android.ui.patient.PatientScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientDetailsActivityTest {

    /** Opens the details of the list's first patient. */
    static Activity openDetails(AppDriver driver, String name) {
        // After waiting for the name, the first row is clicked, so the named patient must be first
        // in the list.
        driver.start(PatientListActivity.class, new Intent());
        final Activity list = driver.top();
        waitFor(driver, () -> texts(list).contains(name));
        ListView rows = (ListView) list.findViewById(R.id.patient_list_view);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        driver.settle();
        assertTrue(driver.top() instanceof PatientDetailsActivity);
        return driver.top();
    }

    @Test
    public void detailsShowThePatientHisCasesFollowUpsAndRegistrationsAndSendAFollowUp() throws Exception {
        // doctorWithPatients returns patient ids in the order the names are given, so ids[0] is
        // 赵一.
        long[] ids = doctorWithPatients("13700000301", "赵一");
        Account account = AccountManager.getInstance().getLoginAccount();
        for (int i = 0; i < 10; i++) AppDriver.server().patientUploadCase(ids[0], "case" + i + ".png", new byte[]{1, 2, 3});
        long now = System.currentTimeMillis();
        // A follow-up for this patient, due 86400000 ms (one day) after now.
        account.getRemoteBusinessStore().saveSchedule(ids[0], "复查血常规", now + 86400000L, now, "", null, 0);
        account.getRemoteBusinessStore().AdditionalRegs(now, (int) ids[0], 1);

        AppDriver driver = new AppDriver(null);
        final Activity details = openDetails(driver, "赵一");
        // The header is expected to show the current year minus 1960 as the age, followed by sex
        // and the patient's number.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1960;
        List<String> shown = texts(details);
        assertTrue(shown.toString(), shown.contains(age + "岁|男 13700000300"));

        // a tap on the phone number dials it
        details.findViewById(R.id.patient_detail_view).performClick();
        // Robolectric does not run the dial; the started Intent is read back and checked for
        // action and tel: URI.
        Intent dial = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13700000300"), dial.getData());

        // nine case photos (a padded row and the footer make 10 cells), then the tenth on scrolling to the end
        final GridView grid = (GridView) details.findViewById(R.id.patient_details_grid);
        waitFor(driver, () -> grid.getCount() == 10);
        grid.setSelection(9);
        driver.settle();
        // The grid's scroll listener is fired with an idle state after selecting the last cell.
        // This loads the next page, after which the grid holds 13 cells.
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(driver, () -> grid.getCount() == 13);

        // the follow-up and the registration of today, morning
        details.findViewById(R.id.patient_detail_tab_review).performClick();
        RecyclerView flups = (RecyclerView) details.findViewById(R.id.patient_details_list);
        // Scrolling to position 3 makes the RecyclerView lay out the rows further down, so texts
        // can find the registration date.
        flups.scrollToPosition(3);
        driver.settle();
        shown = texts(details);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)) + " 上午";
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("复查血常规", today)));

        // send the follow-up: the patient gets it as a chat message, and the chat opens
        flups.scrollToPosition(0);
        driver.settle();
        flups.findViewById(R.id.flup_send).performClick();
        // Confirming the send opens ChatActivity. The patient's newest inbox message must be the
        // greeting with the name and the follow-up text.
        clickDialogButton(details.getString(R.string.send));
        driver.settle();
        assertTrue(driver.top() instanceof ChatActivity);
        waitFor(driver, () -> !AppDriver.server().patientInbox(ids[0]).isEmpty());
        List<State.Message> inbox = AppDriver.server().patientInbox(ids[0]);
        assertEquals("赵一您好，随访提醒：复查血常规", inbox.get(inbox.size() - 1).text);
    }

    @Test
    public void anEmptyFollowUpListOpensANewFollowUpForThisPatient() {
        long[] ids = doctorWithPatients("13700000302", "钱二");
        AppDriver driver = new AppDriver(null);
        Activity details = openDetails(driver, "钱二");
        // With no follow-ups the empty view appears. Clicking it must open
        // ScheduleAddOrEditActivity with this patient's PatientBean as extra and the name shown.
        waitFor(driver, () -> details.findViewById(R.id.patient_details_list_empty_view).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.patient_details_list_empty_view).performClick();
        driver.settle();
        Activity schedule = driver.top();
        assertTrue(schedule instanceof ScheduleAddOrEditActivity);
        assertEquals(ids[0], ((PatientBean) schedule.getIntent().getSerializableExtra("PatientBean")).patientId);
        assertTrue(texts(schedule).contains("钱二"));
    }
}
