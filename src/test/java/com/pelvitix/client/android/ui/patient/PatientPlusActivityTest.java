/*
 * Books an extra registration for a patient through the details screen, its more-options screen
 * and the plus screen. The test picks tomorrow in the date dialog fragment, chooses the afternoon
 * and submits. It then checks the result three ways: the registration stored on the server, the
 * text message in the patient's server inbox, and the entry shown in the details screen's review
 * tab.
 */
package com.pelvitix.client.android.ui.patient;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.AdditionalRegsBean;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import doctorserver.State;

import static com.pelvitix.client.android.ui.patient.PatientScreens.doctorWithPatients;
import static com.pelvitix.client.android.ui.patient.PatientScreens.texts;
import static com.pelvitix.client.android.ui.patient.PatientScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientPlusActivityTest {

    @Test
    public void anExtraRegistrationIsBookedTextedToThePatientAndShownInTheDetails() {
        // A single patient is enough, so ids[0] is the one used throughout.
        long[] ids = doctorWithPatients("13700000401", "孙一");
        AppDriver driver = new AppDriver(null);
        final Activity details = PatientDetailsActivityTest.openDetails(driver, "孙一");
        // The send-message menu item of the details screen leads to PatientMoreOptionActivity,
        // which holds the plus entry.
        shadowOf(details).clickMenuItem(R.id.action_sendMessage);
        driver.settle();
        assertTrue(driver.top() instanceof PatientMoreOptionActivity);
        driver.top().findViewById(R.id.patient_more_plus).performClick();
        driver.settle();
        Activity plus = driver.top();
        assertTrue(plus instanceof PatientPlusActivity);

        // tomorrow, in the afternoon
        Calendar day = Calendar.getInstance();
        // Tomorrow is used so the booked date always lies in the future, whatever day the test
        // runs.
        day.add(Calendar.DAY_OF_MONTH, 1);
        plus.findViewById(R.id.patient_plus_select_date_view).performClick();
        driver.settle();
        // The date picker is a dialog fragment found by its tag, so the test can call its
        // selection method directly instead of tapping the calendar.
        DatePickerDialog picker = (DatePickerDialog) ((FragmentActivity) plus).getSupportFragmentManager().findFragmentByTag("selectDateClick");
        // Calendar.MONTH is zero-based, and it is passed on unchanged, so the picker is expected
        // to take a zero-based month as well.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Only the done button commits the chosen day to the plus screen.
        picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        // the picker opened again and cancelled leaves that day
        plus.findViewById(R.id.patient_plus_select_date_view).performClick();
        driver.settle();
        ((DatePickerDialog) ((FragmentActivity) plus).getSupportFragmentManager().findFragmentByTag("selectDateClick")).getDialog().cancel();
        driver.settle();
        plus.findViewById(R.id.patient_plus_pm).performClick();
        plus.findViewById(R.id.patient_plus_submit).performClick();
        driver.settle();

        // The registration is read back from the server, not from the screen, so the check covers
        // what was actually stored.
        List<AdditionalRegsBean> regs = AccountManager.getInstance().getLoginAccount().getRemoteBusinessStore().getAdditionalRegs((int) ids[0]).result.data;
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(1, regs.size());
        // The server keeps the date as yyyy-MM-dd, and am is 0 for the afternoon slot chosen with
        // the pm view.
        assertEquals(date, regs.get(0).date);
        assertEquals(0, regs.get(0).am);
        // The booking text reaches the patient's inbox asynchronously, so the test waits until the
        // inbox holds two messages; the booking text is the second.
        waitFor(driver, () -> AppDriver.server().patientInbox(ids[0]).size() == 2);
        List<State.Message> inbox = AppDriver.server().patientInbox(ids[0]);
        // The message uses a two-digit year, for example 25年03月07日, followed by 下午 for the
        // afternoon.
        assertEquals("孙一您好，已为您加号，就诊时间：" + new SimpleDateFormat("yy年MM月dd日").format(day.getTime()) + "下午，地点：第一医院，请按时就诊。", inbox.get(1).text);

        // back in the details, the registration is listed
        assertTrue(driver.top() == details);
        // Registrations are listed under the review tab, which loads its list from the server.
        details.findViewById(R.id.patient_detail_tab_review).performClick();
        RecyclerView flups = (RecyclerView) details.findViewById(R.id.patient_details_list);
        // The test waits until the adapter is set and holds three items, because the list fills in
        // only after loading.
        waitFor(driver, () -> flups.getAdapter() != null && flups.getAdapter().getItemCount() == 3);
        // Position 2 must be scrolled into view so its row is bound and its text can be collected.
        flups.scrollToPosition(2);
        driver.settle();
        assertTrue(texts(details).contains(date + " 下午"));
    }
}
