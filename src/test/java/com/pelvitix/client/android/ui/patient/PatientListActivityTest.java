/*
 * Drives the patient list screen through AppDriver against the test server, with patients seeded
 * by doctorWithPatients, where the last name given is the newest. Each test taps rows and confirms
 * dialogs. It then uses waitFor to run the app's looper and background threads until the server or
 * the screen shows the expected state. Server state is read with serverNames, where 1 lists the
 * blacklist and 2 lists the other patients. Local state is read from the account's message store.
 * The tests cover newest-first order, delete and blacklist actions, a delete confirmed after a
 * reload, and paging on scroll.
 */
package com.pelvitix.client.android.ui.patient;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.ChatRecordBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.controller.PatientController;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelvitix.client.android.ui.patient.PatientScreens.clickDialogButton;
import static com.pelvitix.client.android.ui.patient.PatientScreens.doctorWithPatients;
import static com.pelvitix.client.android.ui.patient.PatientScreens.serverNames;
import static com.pelvitix.client.android.ui.patient.PatientScreens.texts;
import static com.pelvitix.client.android.ui.patient.PatientScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test registers its own doctor mobile number, so the server data seeded by one test does not
 * show up in another test's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientListActivityTest {

    @Test
    public void theListShowsNewestFirstAndDeletesOrBlacklistsAPatient() throws Exception {
        // The ids come back in the order the names were given, so ids[1] is 王二, the middle
        // patient.
        final long[] ids = doctorWithPatients("13700000101", "王一", "王二", "王三");
        final Account account = AccountManager.getInstance().getLoginAccount();
        AppDriver driver = new AppDriver(null);
        driver.start(MainActivity.class, new Intent());
        // with patients and no conversation the main screen offers the list
        waitFor(driver, () -> driver.top().findViewById(R.id.fragment_empty_view).isShown());
        // Tapping the empty view starts the list activity, and settle lets that start finish
        // before driver.top() is read.
        driver.top().findViewById(R.id.fragment_empty_view).performClick();
        driver.settle();
        final Activity list = driver.top();
        assertTrue(list instanceof PatientListActivity);
        // The list is filled only after the server answers, so the test waits for the oldest name
        // before it checks the order.
        waitFor(driver, () -> texts(list).contains("王一"));
        // Creation order is reversed here: 王三 was added last, so it comes first. The fourth text
        // is the footer that counts the patients, here 3.
        assertEquals(Arrays.asList("王三", "王二", "王一", "共3个患者"), texts(list).subList(0, 4));

        // 王二 has a conversation; deleting him removes it, his messages and him on the server
        PatientBean second = PatientController.getInstance().getLocalPatientBeanById(account, ids[1]);
        // Sending a text creates a local conversation with this patient, which the delete must
        // later remove along with his messages.
        MessagingController.getInstance().sendTextMessageToPatient(account, second, "你好");
        // The send completes in the background, so the test waits until the chat records hold this
        // patient's id.
        waitFor(driver, () -> conversations(account).contains(ids[1]));
        ListView rows = (ListView) list.findViewById(R.id.patient_list_view);
        // With the order 王三, 王二, 王一, child 1 is 王二's row.
        rows.getChildAt(1).findViewById(R.id.patient_del).performClick();
        // The delete icon only asks for confirmation; nothing is deleted until the dialog's delete
        // button is pressed.
        clickDialogButton(list.getString(R.string.del));
        // The test waits on the server's non-blacklist list (isBlackList 2) because the delete
        // reaches the server asynchronously.
        waitFor(driver, () -> serverNames(account, 2).equals(Arrays.asList("王三", "王一")));
        // After the delete the footer count drops from 3 to 2 and the remaining rows keep
        // newest-first order.
        assertEquals(Arrays.asList("王三", "王一", "共2个患者"), texts(list).subList(0, 3));
        assertTrue(!conversations(account).contains(ids[1]));
        // The patient id is a long, but the message store counts by an int id, hence the cast.
        assertEquals(0, account.getLocalMessageStore().getMessageCountByPatientId((int) ids[1]));

        // 王三 goes to the blacklist
        rows.getChildAt(0).findViewById(R.id.patient_sign).performClick();
        // The blacklist action has its own confirmation, whose button carries the moveSign text.
        clickDialogButton(list.getString(R.string.moveSign));
        // List 1 on the server is the blacklist, so 王三 must appear there.
        waitFor(driver, () -> serverNames(account, 1).equals(Arrays.asList("王三")));
        // A blacklisted patient leaves the normal list, so only 王一 is left in list 2 and on
        // screen.
        assertEquals(Arrays.asList("王一"), serverNames(account, 2));
        assertEquals(Arrays.asList("王一", "共1个患者"), texts(list).subList(0, 2));
    }

    @Test
    public void aDeleteConfirmedAfterTheListReloadedDeletesThePatientItWasOpenedFor() throws Exception {
        doctorWithPatients("13700000103", "王一", "王二", "王三");
        final Account account = AccountManager.getInstance().getLoginAccount();
        AppDriver driver = new AppDriver(null);
        final Activity list = driver.start(PatientListActivity.class, new Intent());
        waitFor(driver, () -> texts(list).contains("王一"));
        ListView rows = (ListView) list.findViewById(R.id.patient_list_view);
        // Child 1 is 王二, whose delete is confirmed at once and starts a reload.
        rows.getChildAt(1).findViewById(R.id.patient_del).performClick();
        clickDialogButton(list.getString(R.string.del));
        // while 王三's delete is asked, the first delete's reload brings a new patient to the top
        rows.getChildAt(0).findViewById(R.id.patient_del).performClick();
        // A fourth patient follows on the server directly, so the pending reload brings 王四 to row
        // 0 under the open dialog. The null arguments leave out the birth date and the mobile
        // number that doctorWithPatients fills in.
        AppDriver.server().patientFollow(AppDriver.server().doctorIdOf("13700000103"), "王四", 1, null, null, false);
        waitFor(driver, () -> texts(list).contains("王四"));
        // Row 0 now shows 王四, but the dialog was opened for 王三.
        clickDialogButton(list.getString(R.string.del));
        waitFor(driver, () -> serverNames(account, 2).size() == 2);
        // 王四 is still there and 王三 is gone, which shows that the dialog kept the patient it was
        // opened for.
        assertEquals(Arrays.asList("王四", "王一"), serverNames(account, 2));
    }

    @Test
    public void morePatientsLoadOnScrollingToTheEndAndStayInTheNextLoad() {
        // Twenty-three patients are seeded, more than the first page holds, so a second page must
        // be loaded.
        String[] names = new String[23];
        for (int i = 0; i < names.length; i++) names[i] = "患者" + (i + 1);
        doctorWithPatients("13700000102", names);
        AppDriver driver = new AppDriver(null);
        driver.start(PatientListActivity.class, new Intent());
        final Activity list = driver.top();
        // the rows and the footer
        final ListView rows = (ListView) list.findViewById(R.id.patient_list_view);
        // A count of 21 is 20 patient rows plus the footer row, so the first page holds 20
        // patients.
        waitFor(driver, () -> rows.getCount() == 21);
        // Selecting position 20, the footer, brings the end of the list into view.
        rows.setSelection(20);
        driver.settle();
        // Robolectric does not scroll by itself, so the idle scroll state is sent to the list's
        // listener by hand. That is what starts the next page load.
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A count of 24 is all 23 patients plus the footer.
        waitFor(driver, () -> rows.getCount() == 24);

        // the next load asks for all the cached rows, newest first
        list.finish();
        driver.settle();
        driver.start(PatientListActivity.class, new Intent());
        final Activity again = driver.top();
        // The reopened list must show all 24 rows on its first load, not only the first 20
        // patients plus the footer.
        waitFor(driver, () -> ((ListView) again.findViewById(R.id.patient_list_view)).getCount() == 24);
        assertEquals(Arrays.asList("患者23", "患者22"), texts(again).subList(0, 2));
    }

    /**
     * Lists the patient ids that have a local conversation. A null records list gives an empty
     * result, not an exception.
     */
    static List<Long> conversations(Account account) throws Exception {
        List<Long> ids = new ArrayList<>();
        List<ChatRecordBean> records = account.getLocalMessageStore().getChatRecords().records;
        if (records != null) for (ChatRecordBean r : records) ids.add(r.id);
        return ids;
    }
}
