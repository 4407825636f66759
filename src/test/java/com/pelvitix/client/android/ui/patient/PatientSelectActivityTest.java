/*
 * Exercises the patient picker that other screens open to choose a patient. The pick helper waits
 * until a given name is shown, then taps a row by position. One test picks a patient for a new
 * schedule and expects it back on the schedule screen. The other forwards a sent message to the
 * picked patient after a send confirmation, and checks the second patient's server inbox.
 */
package com.pelvitix.client.android.ui.patient;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.ui.chat.ChatActivity;
import com.pelvitix.client.android.ui.chat.ChatMoreOptionActivity;
import com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelvitix.client.android.ui.patient.PatientScreens.clickDialogButton;
import static com.pelvitix.client.android.ui.patient.PatientScreens.doctorWithPatients;
import static com.pelvitix.client.android.ui.patient.PatientScreens.texts;
import static com.pelvitix.client.android.ui.patient.PatientScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatientSelectActivityTest {

    /** Waits for the patients and taps the row at this position. */
    static void pick(AppDriver driver, String name, int position) {
        // The picker must already be on top, since the caller opened it with a tap and a settle.
        final Activity select = driver.top();
        assertTrue(select instanceof PatientSelectActivity);
        // Rows appear only after the server answers, so the helper waits for the name before it
        // reads any child views.
        waitFor(driver, () -> texts(select).contains(name));
        ListView rows = (ListView) select.findViewById(R.id.patient_list);
        // The position is passed as both position and id, so the picker's item listener gets the
        // same value either way.
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    @Test
    public void aNewScheduleGetsThePickedPatient() {
        doctorWithPatients("13700000601", "吴一", "吴二");
        AppDriver driver = new AppDriver(null);
        // The Add open type starts the schedule screen empty, with no patient selected yet.
        driver.start(ScheduleAddOrEditActivity.class, new Intent().putExtra("openType", ScheduleAddOrEditActivity.OpenType.Add));
        Activity schedule = driver.top();
        schedule.findViewById(R.id.schedule_item_select_patient_view).performClick();
        driver.settle();
        // row 0 is "no patient", then the newest first
        pick(driver, "吴一", 2);
        driver.settle();
        // Picking a patient finishes the picker and returns to the schedule screen, which then
        // shows the chosen name.
        assertTrue(driver.top() == schedule);
        assertTrue(texts(schedule).contains("吴一"));
    }

    @Test
    public void aMessageIsForwardedToThePickedPatient() throws Exception {
        long[] ids = doctorWithPatients("13700000602", "郑一", "郑二");
        Account account = AccountManager.getInstance().getLoginAccount();
        AppDriver driver = new AppDriver(null);
        // The patient bean is fetched from the server, because the send call needs a full bean and
        // not just an id.
        PatientBean first = account.getRemoteBusinessStore().getPatientInfo(ids[0]).result.data;
        MessagingController.getInstance().sendTextMessageToPatient(account, first, "请空腹来院");
        // The test waits for delivery, so the message is stored locally and has an _id before it
        // is forwarded.
        waitFor(driver, () -> AppDriver.server().patientInbox(ids[0]).size() == 1);
        MessageMode sent = account.getLocalMessageStore().getLatestMessageByPatientId(ids[0]);

        // The more-options screen for a chat message is opened with the message's local _id.
        driver.start(ChatMoreOptionActivity.class, new Intent().putExtra("messageId", sent._id));
        driver.top().findViewById(R.id.chat_more_forward).performClick();
        driver.settle();
        // This picker has no "no patient" row, so position 0 is the newest patient, 郑二.
        pick(driver, "郑二", 0);
        // Forwarding asks for confirmation with a dialog whose button carries the send text.
        clickDialogButton(driver.top().getString(R.string.send));
        driver.settle();
        assertTrue(driver.top() instanceof ChatActivity);
        waitFor(driver, () -> AppDriver.server().patientInbox(ids[1]).size() == 1);
        // The forwarded message keeps the original text, with no prefix added.
        assertEquals("请空腹来院", AppDriver.server().patientInbox(ids[1]).get(0).text);
    }
}
