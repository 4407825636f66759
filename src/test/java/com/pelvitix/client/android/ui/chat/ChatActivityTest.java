/*
 * Drives the chat screen through an AppDriver against the fixture's test server. It covers sending
 * text, the status a send ends in, the long-press options (resend, copy, forward, delete), drafts,
 * recording and playing voice messages, read status and resending a stored voice. Each test makes
 * its own ChatFixture, with a fresh doctor and patients, and opens the chat with
 * ChatFixture.openChat. send types, taps and waits until the stored message's status leaves 1.
 * store reads the login account's message store. setToken swaps the login token and returns the
 * old one, so a test can restore it after forcing a rejected send.
 */
package com.pelvitix.client.android.ui.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.j256.ormlite.dao.DaoManager;
import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.patient.PatientSelectActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.apache.commons.io.FileUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * JUnit makes a new instance per test, so each test starts its own driver.
     */
    private final AppDriver driver = new AppDriver(null);

    @Test
    public void aTypedTextIsShownStoredAndPostedToThePatient() throws Exception {
        ChatFixture fixture = new ChatFixture();
        PatientBean patient = fixture.patient("王女士");
        ChatFixture.openChat(driver, patient);
        // send waits until the server's answer has set the stored status.
        MessageMode sent = send(patient, "请按时复诊");

        // 2 is the status a send the server accepts ends in. Resent and voice messages below are
        // checked for the same value.
        assertEquals(2, sent.status);
        assertEquals("请按时复诊", fixture.server.patientInbox(patient.patientId).get(0).text);
        assertTrue(ChatFixture.texts(driver.top()).contains("请按时复诊"));
        // each store call's DAO goes with its database: none stays in ORMLite's static cache
        Map<?, ?> daos = ReflectionHelpers.getStaticField(DaoManager.class, "classMap");
        assertTrue(daos == null || daos.isEmpty());
    }

    @Test
    public void aSendEndsInTheStatusOfTheServersAnswer() throws Exception {
        ChatFixture fixture = new ChatFixture();
        PatientBean gone = fixture.patient("钱女士");
        // Unfollowing before the chat opens makes the server refuse the send, which ends in status
        // 6 and shows the chat_msg_wenxin text.
        fixture.server.patientUnfollow(gone.patientId);
        ChatFixture.openChat(driver, gone);
        assertEquals(6, send(gone, "还好吗").status);
        assertTrue(ChatFixture.texts(driver.top()).contains(driver.top().getString(R.string.chat_msg_wenxin)));

        PatientBean silent = fixture.patient("孙女士");
        // The in-process test server reads this property. 0 gives the answer that ends in status
        // 7, and the finally block clears it so later sends get the default.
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
        // The server rejects this token. The old token is kept to restore the login afterwards.
        String token = setToken("expired");
        ChatFixture.openChat(driver, other);
        assertEquals(-1, send(other, "还好吗").status);
        setToken(token);
        // Nothing reached the patient, so the -1 message is left only in the local store.
        assertEquals(0, fixture.server.patientInbox(other.patientId).size());
    }

    @Test
    public void aLongPressedMessageIsResentCopiedForwardedAndDeleted() throws Exception {
        final ChatFixture fixture = new ChatFixture();
        final PatientBean patient = fixture.patient("吴女士");
        final PatientBean other = fixture.patient("郑先生");
        // The expired token makes the first send fail, giving a stored message to resend below.
        String token = setToken("expired");
        final ChatActivity chat = ChatFixture.openChat(driver, patient);
        final MessageMode failed = send(patient, "化验单已出");
        setToken(token);
        driver.top().finish();
        // The chat is reopened after the token is restored, so the options below act on the
        // message as stored.
        ChatFixture.openChat(driver, patient);

        longPress(0);
        driver.top().findViewById(R.id.chat_more_renovate).performClick();
        ChatFixture.waitFor(driver, () -> fixture.server.patientInbox(patient.patientId).size() == 1);
        // Once the server has the resent text, the same stored row, found by its _id, holds the
        // success status.
        assertEquals(2, store().getMessageById(failed._id).status);

        longPress(0);
        // A message that was sent has no resend option.
        assertEquals(View.GONE, driver.top().findViewById(R.id.chat_more_renovate).getVisibility());
        driver.top().findViewById(R.id.chat_more_copy).performClick();
        // The copy runs on the main looper, so the clipboard is read only after settling.
        driver.settle();
        ClipboardManager clipboard = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("化验单已出", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(0);
        driver.top().findViewById(R.id.chat_more_forward).performClick();
        // Waits for the selection screen and for its list to be filled, not just opened.
        ChatFixture.waitFor(driver, () -> driver.top() instanceof PatientSelectActivity
                && ((ListView) driver.top().findViewById(R.id.patient_list)).getAdapter().getCount() > 2);
        ListView patients = (ListView) driver.top().findViewById(R.id.patient_list);
        for (int i = 0; i < patients.getAdapter().getCount(); i++) {
            Object item = patients.getAdapter().getItem(i);
            // Picks the other patient by id, so the order of the rows does not matter.
            if (item instanceof PatientBean && ((PatientBean) item).patientId == other.patientId) {
                patients.performItemClick(null, i, i);
            }
        }
        ChatFixture.clickDialog(driver.top().getString(R.string.send));
        ChatFixture.waitFor(driver, () -> fixture.server.patientInbox(other.patientId).size() == 1);
        assertEquals("化验单已出", fixture.server.patientInbox(other.patientId).get(0).text);
        // Forwarding lands in a chat. Finishing it brings back the first patient's chat, where the
        // delete below acts.
        assertTrue(driver.top() instanceof ChatActivity);
        driver.top().finish();
        driver.settle();

        longPress(0);
        driver.top().findViewById(R.id.chat_more_del).performClick();
        driver.settle();
        ChatFixture.clickDialog(driver.top().getString(R.string.del));
        // The conversation held only the failed message, so a deleted one leaves the list empty.
        ChatFixture.waitFor(driver, () -> ((ListView) driver.top().findViewById(R.id.chat_message_list)).getAdapter().getCount() == 0);
        assertNull(store().getMessageById(failed._id));
    }

    @Test
    public void aDraftIsKeptOnBackShownInTheConversationsAndRestored() throws Exception {
        ChatFixture fixture = new ChatFixture();
        PatientBean patient = fixture.patient("冯女士");
        driver.start(MainActivity.class, new Intent());
        ChatFixture.openChat(driver, patient);
        ((EditText) driver.top().findViewById(R.id.message_bar_input)).setText("明天来复查");
        // Leaving the chat with typed text keeps it as a draft, which the conversation list shows
        // with a prefix.
        driver.top().onBackPressed();
        ChatFixture.waitFor(driver, () -> ChatFixture.texts(driver.top()).contains("[草稿]明天来复查"));

        ListView conversations = (ListView) driver.top().findViewById(R.id.fragment_list);
        // Row 0 is the conversation with this patient, reopened from the list.
        conversations.performItemClick(null, 0, 0);
        driver.settle();
        EditText input = (EditText) driver.top().findViewById(R.id.message_bar_input);
        assertEquals("明天来复查", input.getText().toString());
        // Clearing the input before leaving again makes the stored draft go away, as checked
        // below.
        input.setText("");
        driver.top().onBackPressed();
        ChatFixture.waitFor(driver, () -> conversations.getVisibility() != View.VISIBLE);
        assertNull(MessagingController.getInstance().getDraftMessageWithPatientId(AccountManager.getInstance().getLoginAccount(),
                (int) patient.patientId));
    }

    @Test
    public void aHeldVoiceIsRecordedEncodedToMp3AndSentAndAReceivedOneIsPlayed() throws Exception {
        final ChatFixture fixture = new ChatFixture();
        final PatientBean patient = fixture.patient("陈女士");
        // the microphone: a 440 Hz tone, at the pace a real one gives it
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter runs across reads, so the sine wave stays continuous between
            // buffers.
            int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    // A 440 Hz sine at a 44100 Hz sample rate, with peaks of 8000.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 44100));
                }
                try {
                    // Sleeps as long as the samples last, e.g. 4410 samples take 100 ms, so
                    // recording runs in real time.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    // An interrupted read returns no samples, which lets the recorder's thread
                    // stop.
                    return 0;
                }
                return size;
            }
        });
        driver.start(MainActivity.class, new Intent());
        ChatFixture.waitFor(driver, () -> AccountManager.getInstance().getLoginAccount().getDeviceToken() != null);
        ChatFixture.openChat(driver, patient);
        // Switches the message bar from text to the hold-to-talk button.
        driver.top().findViewById(R.id.message_bar_input_voice).performClick();
        View hold = driver.top().findViewById(R.id.message_bar_voice);
        // Pressing starts the recording. The steps below let it run before the release ends it.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < 25; i++) {
            driver.step();
        }
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ChatFixture.waitFor(driver, () -> fixture.server.patientInbox(patient.patientId).size() == 1);

        MessageMode voice = store().getLatestMessageByPatientId(patient.patientId);
        assertEquals(3, voice.type);
        assertEquals(2, voice.status);
        // the length in ms that the recorder's timer counted (at least the 2.5 s held)
        assertTrue(Integer.parseInt(voice.msg) >= 2000);
        byte[] mp3 = FileUtils.readFileToByteArray(new File(Uri.parse(voice.attachment).getPath()));
        // An MP3 frame starts with 11 set sync bits: all of the first byte and the top three of
        // the second.
        assertTrue(mp3.length > 1000 && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0);

        // the patient answers with a voice of his own: it comes by push, and a tap plays it
        fixture.server.patientSendFile(patient.patientId, 3, "answer.mp3", mp3, 2000);
        // isSend 0 marks the message as incoming, which tells it apart from the doctor's own
        // voice.
        ChatFixture.waitFor(driver, () -> store().getLatestMessageByPatientId(patient.patientId).isSend == 0);
        final MessageMode received = store().getLatestMessageByPatientId(patient.patientId);
        assertEquals(3, received.status);
        // The downloaded attachment matches byte for byte what the patient sent.
        assertTrue(Arrays.equals(mp3, FileUtils.readFileToByteArray(new File(Uri.parse(received.attachment).getPath()))));
        DataSource file = DataSource.toDataSource(driver.app(), Uri.parse(received.attachment));
        // The shadow player needs media info for the exact source it is given. This clip lasts
        // 2000 ms and prepares at once.
        ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(2000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ListView list = (ListView) driver.top().findViewById(R.id.chat_message_list);
        // Position 1 is the received voice, after the doctor's own at 0.
        list.getAdapter().getView(1, null, list).findViewById(R.id.chat_message_voice_layout).performClick();
        // started: playing, or already played through
        ChatFixture.waitFor(driver, () -> !players.isEmpty() && EnumSet.of(ShadowMediaPlayer.State.STARTED,
                ShadowMediaPlayer.State.PLAYBACK_COMPLETED, ShadowMediaPlayer.State.END).contains(players.get(0).getState()));
        assertEquals(file, players.get(0).getDataSource());
        // Playing the clip sets the stored message's display field to 0.
        assertEquals(0, store().getMessageById(received._id).display);

        // a second tap within the earpiece's first second stops the clip before it sounds
        View clip = list.getAdapter().getView(1, null, list).findViewById(R.id.chat_message_voice_layout);
        clip.performClick();
        clip.performClick();
        driver.settle();
        // Still one player: the two quick taps created none.
        assertEquals(1, players.size());

        // a long press opens the options and plays nothing
        View shown = list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.chat_message_voice_layout);
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Keeps the press down over several steps so it counts as a long press, not a tap.
        for (int i = 0; i < 6; i++) {
            driver.step();
        }
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        driver.settle();
        assertTrue(driver.top() instanceof ChatMoreOptionActivity);
        assertEquals(1, players.size());
    }

    @Test
    public void aMessageThatComesAfterTheChatIsBackInFrontIsStoredAsRead() throws Exception {
        ChatFixture fixture = new ChatFixture();
        PatientBean patient = fixture.patient("褚女士");
        driver.start(MainActivity.class, new Intent());
        ChatFixture.waitFor(driver, () -> AccountManager.getInstance().getLoginAccount().getDeviceToken() != null);
        ChatFixture.openChat(driver, patient);
        // Opening and closing another screen takes the chat to the background and back to the
        // front before the text arrives.
        driver.start(ChatMoreOptionActivity.class, new Intent()).finish();
        driver.settle();
        fixture.server.patientSendText(patient.patientId, "在吗");
        ChatFixture.waitFor(driver, () -> store().getLatestMessageByPatientId(patient.patientId) != null);
        // Arriving while the chat was in front stores the message with status 4, where the
        // received voice above had 3.
        assertEquals(4, store().getLatestMessageByPatientId(patient.patientId).status);
    }

    @Test
    public void aFailedVoiceIsResentAsItsFirstSendWas() throws Exception {
        ChatFixture fixture = new ChatFixture();
        PatientBean patient = fixture.patient("何女士");
        File mp3 = new File(driver.app().getCacheDir(), "again.mp3");
        // A minimal file whose first two bytes are an MP3 frame header.
        FileUtils.writeByteArrayToFile(mp3, new byte[] {(byte) 0xFF, (byte) 0xFB, 0, 0});
        // A failed outgoing voice, built as the recorder stores one: its msg holds the length in
        // ms and its attachment the file.
        MessageMode voice = new MessageMode.Build().setMessage("2500").setType(3).setAttachmentUri(Uri.fromFile(mp3).toString())
                .setSendType(1).setTargetId((int) patient.patientId).setTargetType(1).setTime(System.currentTimeMillis()).create();
        store().saveMessage(voice);
        MessagingController.getInstance().reSendMessage(AccountManager.getInstance().getLoginAccount(), patient, voice);
        ChatFixture.waitFor(driver, () -> fixture.server.patientInbox(patient.patientId).size() == 1);
        // no text: its msg, 2500, is the length in ms, which the first send does not post either
        assertNull(fixture.server.patientInbox(patient.patientId).get(0).durationMs);
    }

    /** Types the text, taps send and waits for the send to end; the stored message. */
    private MessageMode send(PatientBean patient, String text) throws Exception {
        ((EditText) driver.top().findViewById(R.id.message_bar_input)).setText(text);
        // With text typed, this button sends the text.
        driver.top().findViewById(R.id.message_bar_photo_send).performClick();
        ChatFixture.waitFor(driver, () -> {
            MessageMode latest = store().getLatestMessageByPatientId(patient.patientId);
            // Status 1 means the send is still under way. Any other value is the end state.
            return latest != null && latest.status != 1;
        });
        return store().getLatestMessageByPatientId(patient.patientId);
    }

    private void longPress(int position) {
        ListView list = (ListView) driver.top().findViewById(R.id.chat_message_list);
        // A fresh row view is built for the position and long-pressed, which opens the options
        // screen.
        list.getAdapter().getView(position, null, list).findViewById(R.id.chat_message_content).performLongClick();
        driver.settle();
        assertTrue(driver.top() instanceof ChatMoreOptionActivity);
    }

    private static String setToken(String token) {
        Account account = AccountManager.getInstance().getLoginAccount();
        String old = account.getToken();
        account.setToken(token);
        // Saved so the swapped token is what the app sends with its next request.
        AccountManager.getInstance().saveLoginAccount(account);
        return old;
    }

    private static com.pelvitix.client.android.store.LocalMessageStore store() {
        // Each login account has its own local message store.
        return AccountManager.getInstance().getLoginAccount().getLocalMessageStore();
    }
}
