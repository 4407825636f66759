package com.pelvitix.client.android.ui.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.patient.PatientSelectActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private final AppDriver driver = new AppDriver(null);

    @Test
    public void aTypedTextIsShownStoredAndPostedToThePatient() throws Exception {
        ChatFixture fixture = new ChatFixture();
        PatientBean patient = fixture.patient("王女士");
        ChatFixture.openChat(driver, patient);
        MessageMode sent = send(patient, "请按时复诊");

        assertEquals(2, sent.status);
        assertEquals("请按时复诊", fixture.server.patientInbox(patient.patientId).get(0).text);
        assertTrue(ChatFixture.texts(driver.top()).contains("请按时复诊"));
    }

    @Test
    public void aSendEndsInTheStatusOfTheServersAnswer() throws Exception {
        ChatFixture fixture = new ChatFixture();
        PatientBean gone = fixture.patient("钱女士");
        fixture.server.patientUnfollow(gone.patientId);
        ChatFixture.openChat(driver, gone);
        assertEquals(6, send(gone, "还好吗").status);
        assertTrue(ChatFixture.texts(driver.top()).contains(driver.top().getString(R.string.chat_msg_wenxin)));

        PatientBean silent = fixture.patient("孙女士");
        System.setProperty("server.replyWindowMs", "0");
        try {
            ChatFixture.openChat(driver, silent);
            assertEquals(7, send(silent, "还好吗").status);
        } finally {
            System.clearProperty("server.replyWindowMs");
        }
        assertTrue(ChatFixture.texts(driver.top()).contains(driver.top().getString(R.string.chat_msg)));

        // any other answer (here an expired login, code 5) leaves the message to be resent
        PatientBean other = fixture.patient("周女士");
        String token = setToken("expired");
        ChatFixture.openChat(driver, other);
        assertEquals(-1, send(other, "还好吗").status);
        setToken(token);
        assertEquals(0, fixture.server.patientInbox(other.patientId).size());
    }

    @Test
    public void aLongPressedMessageIsResentCopiedForwardedAndDeleted() throws Exception {
        final ChatFixture fixture = new ChatFixture();
        final PatientBean patient = fixture.patient("吴女士");
        final PatientBean other = fixture.patient("郑先生");
        String token = setToken("expired");
        final ChatActivity chat = ChatFixture.openChat(driver, patient);
        final MessageMode failed = send(patient, "化验单已出");
        setToken(token);
        driver.top().finish();
        ChatFixture.openChat(driver, patient);

        longPress(0);
        driver.top().findViewById(R.id.chat_more_renovate).performClick();
        ChatFixture.waitFor(driver, () -> fixture.server.patientInbox(patient.patientId).size() == 1);
        assertEquals(2, store().getMessageById(failed._id).status);

        longPress(0);
        assertEquals(View.GONE, driver.top().findViewById(R.id.chat_more_renovate).getVisibility());
        driver.top().findViewById(R.id.chat_more_copy).performClick();
        driver.settle();
        ClipboardManager clipboard = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("化验单已出", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(0);
        driver.top().findViewById(R.id.chat_more_forward).performClick();
        ChatFixture.waitFor(driver, () -> driver.top() instanceof PatientSelectActivity
                && ((ListView) driver.top().findViewById(R.id.patient_list)).getAdapter().getCount() > 2);
        ListView patients = (ListView) driver.top().findViewById(R.id.patient_list);
        for (int i = 0; i < patients.getAdapter().getCount(); i++) {
            Object item = patients.getAdapter().getItem(i);
            if (item instanceof PatientBean && ((PatientBean) item).patientId == other.patientId) {
                patients.performItemClick(null, i, i);
            }
        }
        ChatFixture.clickDialog(driver.top().getString(R.string.send));
        ChatFixture.waitFor(driver, () -> fixture.server.patientInbox(other.patientId).size() == 1);
        assertEquals("化验单已出", fixture.server.patientInbox(other.patientId).get(0).text);
        assertTrue(driver.top() instanceof ChatActivity);
        driver.top().finish();
        driver.settle();

        longPress(0);
        driver.top().findViewById(R.id.chat_more_del).performClick();
        driver.settle();
        ChatFixture.clickDialog(driver.top().getString(R.string.del));
        ChatFixture.waitFor(driver, () -> ((ListView) driver.top().findViewById(R.id.chat_message_list)).getAdapter().getCount() == 0);
        assertNull(store().getMessageById(failed._id));
    }

    /** Types the text, taps send and waits for the send to end; the stored message. */
    private MessageMode send(PatientBean patient, String text) throws Exception {
        ((EditText) driver.top().findViewById(R.id.message_bar_input)).setText(text);
        driver.top().findViewById(R.id.message_bar_photo_send).performClick();
        ChatFixture.waitFor(driver, () -> {
            MessageMode latest = store().getLatestMessageByPatientId(patient.patientId);
            return latest != null && latest.status != 1;
        });
        return store().getLatestMessageByPatientId(patient.patientId);
    }

    private void longPress(int position) {
        ListView list = (ListView) driver.top().findViewById(R.id.chat_message_list);
        list.getAdapter().getView(position, null, list).findViewById(R.id.chat_message_content).performLongClick();
        driver.settle();
        assertTrue(driver.top() instanceof ChatMoreOptionActivity);
    }

    private static String setToken(String token) {
        Account account = AccountManager.getInstance().getLoginAccount();
        String old = account.getToken();
        account.setToken(token);
        AccountManager.getInstance().saveLoginAccount(account);
        return old;
    }

    private static com.pelvitix.client.android.store.LocalMessageStore store() {
        return AccountManager.getInstance().getLoginAccount().getLocalMessageStore();
    }
}
