/*
 * Tests the main screen against a ChatFixture whose server lets patients follow, send texts and
 * send files. It covers the conversation list and unread badge, the first-login welcome, pushed
 * pictures and their notifications, logout, and a rejected login. Most tests start MainActivity
 * through an AppDriver, then poll with ChatFixture.waitFor until the screen or account reflects a
 * server event. twoConversations builds the shared two-conversation state, and row builds a fresh
 * row view for a list position. One test reaches a pager fragment by its tag and a private
 * listener field, to deliver a callback after the fragment is gone.
 */
package com.pelvitix.client.android.ui.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.ChatRecordBean;
import com.pelvitix.client.android.bean.ChatRecordListBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.ui.chat.ChatActivity;
import com.pelvitix.client.android.ui.chat.ChatFixture;
import com.pelvitix.client.android.ui.login.LoginActivity;
import com.pelvitix.client.android.ui.main.fragment.PatientFragment;
import com.pelvitix.client.android.ui.pic.PicShowActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.utils.android.AndroidUtils;
import com.qiannuo.client.android.ui.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pushedMessagesListNewestFirstWithUnreadCountsThatCanBeMarkedAndDeleted() {
        final ChatFixture fixture = new ChatFixture();
        PatientBean first = fixture.patient("李女士");
        PatientBean second = fixture.patient("赵先生");
        final AppDriver driver = new AppDriver(null);
        // Second wrote last, so its conversation is at position 0.
        final ListView list = twoConversations(fixture, driver, first, second);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("赵先生", ((ChatRecordBean) list.getAdapter().getItem(0)).name);
        final TextView badge = (TextView) driver.top().findViewById(R.id.main_unread_count);
        // The badge shows 2 because each conversation has one unread message.
        assertEquals("2", badge.getText().toString());

        // the row's back view: mark the older conversation read, then unread again
        row(list, 1).findViewById(R.id.patient_sign).performClick();
        // Marking the older conversation read drops the badge to 1, and its row must hide the
        // count.
        ChatFixture.waitFor(driver, () -> "1".equals(badge.getText().toString()));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.patient_count).getVisibility());
        row(list, 1).findViewById(R.id.patient_sign).performClick();
        ChatFixture.waitFor(driver, () -> "2".equals(badge.getText().toString()));

        // Deleting the top row removes 赵先生 once confirmed. Only 李女士 is left, and the badge falls
        // to her one unread message.
        row(list, 0).findViewById(R.id.patient_del).performClick();
        ChatFixture.clickDialog(driver.top().getString(R.string.del));
        ChatFixture.waitFor(driver, () -> list.getAdapter().getCount() == 1);
        assertEquals("李女士", ((ChatRecordBean) list.getAdapter().getItem(0)).name);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void aConversationWhoseDeleteIsConfirmedAfterANewMessageMovedItDownIsTheOneDeleted() {
        final ChatFixture fixture = new ChatFixture();
        PatientBean first = fixture.patient("李女士");
        PatientBean second = fixture.patient("赵先生");
        final AppDriver driver = new AppDriver(null);
        final ListView list = twoConversations(fixture, driver, first, second);
        // Delete is tapped on 赵先生's row, but before it is confirmed a new message from 李女士 moves
        // her to position 0. The assertions require the confirmed delete to still remove 赵先生, so
        // the dialog must act on the conversation it was opened for, not on its position.
        row(list, 0).findViewById(R.id.patient_del).performClick();
        fixture.server.patientSendText(first.patientId, "第三条");
        ChatFixture.waitFor(driver, () -> "李女士".equals(((ChatRecordBean) list.getAdapter().getItem(0)).name));
        ChatFixture.clickDialog(driver.top().getString(R.string.del));
        ChatFixture.waitFor(driver, () -> list.getAdapter().getCount() == 1);
        assertEquals("李女士", ((ChatRecordBean) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void aChatListThatArrivesAfterThePatientPageHasGoneIsDropped() {
        // The fixture is built only for its effect on the app; the object is not used.
        new ChatFixture();
        AppDriver driver = new AppDriver(null);
        Activity main = driver.start(MainActivity.class, new Intent());
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", and
        // position 0 is the patient page.
        PatientFragment page = (PatientFragment) fragments.findFragmentByTag("android:switcher:" + R.id.main_pager + ":0");
        fragments.beginTransaction().remove(page).commitNow();
        ChatRecordListBean none = new ChatRecordListBean();
        none.records = new ArrayList<>();
        ((MessagingController.MessagingListener) ReflectionHelpers.getField(page, "mMessagingListener")).getChatRecordComplete(none, 1);
        driver.settle();
        assertEquals(main, driver.top());
    }

    @Test
    public void aFirstLoginIsWelcomedByTheCustomerServicePatient() {
        ChatFixture fixture = new ChatFixture();
        // The customer-service patient follows the doctor before the main screen starts, so the
        // welcome can come from it.
        fixture.server.patientFollow(fixture.doctorId, "客服", 1, null, null, true);
        SettingManager.getInstance().setFirstLogin(true); // the settings singleton outlives earlier tests
        AppDriver driver = new AppDriver(null);
        driver.start(MainActivity.class, new Intent());
        ChatFixture.waitFor(driver, () -> ChatFixture.texts(driver.top()).contains("您好！欢迎使用示例应用。"));
        assertTrue(ChatFixture.texts(driver.top()).contains("客服"));
        // Once the welcome is shown, the first-login flag must be cleared.
        assertTrue(!SettingManager.getInstance().getFirstLogin());
    }

    @Test
    public void aPushedPictureIsStoredAndItsNotificationOpensTheChatWhereItIsShownFullScreenAndSaved() throws Exception {
        final ChatFixture fixture = new ChatFixture();
        PatientBean patient = fixture.patient("韩女士");
        // Recording the current version as the last one lets MainActivity start directly, as in
        // the login test.
        SettingManager.getInstance().setLastVersion(AndroidUtils.getVersionName());
        final AppDriver driver = new AppDriver(null);
        driver.start(MainActivity.class, new Intent());
        // a patient but no conversation yet: the way to the patient list
        ChatFixture.waitFor(driver, () -> AccountManager.getInstance().getLoginAccount().getDeviceToken() != null
                && driver.top().findViewById(R.id.fragment_empty_view).getVisibility() == View.VISIBLE);

        // The bytes are compared byte for byte with the stored file and the saved copy, so they
        // need not be a real image.
        byte[] picture = "a photo of the report".getBytes("UTF-8");
        // Sent with type 2, the same type the stored message must carry; the list then shows [图片]
        // as its preview.
        fixture.server.patientSendFile(patient.patientId, 2, "report.jpg", picture, 0);
        ChatFixture.waitFor(driver, () -> ChatFixture.texts(driver.top()).contains("[图片]"));
        final MessageMode stored = AccountManager.getInstance().getLoginAccount().getLocalMessageStore()
                .getLatestMessageByPatientId(patient.patientId);
        assertEquals(2, stored.type);
        // The message's attachment is a URI whose path must be a local file holding exactly the
        // sent bytes.
        assertArrayEquals(picture, FileUtils.readFileToByteArray(new File(Uri.parse(stored.attachment).getPath())));

        NotificationManager notifications = (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // The shadow returns the Intent saved in the newest notification's PendingIntent.
        // Launching it through the driver stands for the user tapping the notification.
        driver.launch(shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent());
        ChatFixture.waitFor(driver, () -> driver.top() instanceof ChatActivity);
        // The chat must open for the patient who sent the picture.
        assertEquals(patient.patientId, driver.top().getIntent().getLongExtra(ChatActivity.PATIENT_ID, 0));

        ListView chat = (ListView) driver.top().findViewById(R.id.chat_message_list);
        // Row 0 is built from the adapter and its image clicked, which must open PicShowActivity.
        chat.getAdapter().getView(0, null, chat).findViewById(R.id.chat_message_img).performClick();
        driver.settle();
        assertTrue(driver.top() instanceof PicShowActivity);
        // a phone without a DCIM/Camera folder: the save makes it
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        shadowOf(driver.top()).clickMenuItem(R.id.action_save);
        // Reads the first file in the camera folder, so the save must have created the folder and
        // written the picture there.
        assertArrayEquals(picture, FileUtils.readFileToByteArray(album.listFiles()[0]));
    }

    @Test
    public void logoutFromSettingsAndAForcedReLoginBothEndInLogin() {
        ChatFixture fixture = new ChatFixture();
        final AppDriver driver = new AppDriver(null);
        Activity main = driver.start(MainActivity.class, new Intent());
        // no patients yet: the doctor's QR card, for patients to follow him
        ChatFixture.waitFor(driver, () -> main.findViewById(R.id.fragment_card_view).getVisibility() == View.VISIBLE
                && AccountManager.getInstance().getLoginAccount().getDeviceToken() != null);
        // The token is kept so that, after logout, the server's push queue for this device can
        // still be checked.
        String deviceToken = AccountManager.getInstance().getLoginAccount().getDeviceToken();
        shadowOf(main).clickMenuItem(R.id.main_menu_setting);
        driver.settle();
        driver.top().findViewById(R.id.setting_logout).performClick();
        ChatFixture.clickDialog("确定");
        ChatFixture.waitFor(driver, () -> driver.top() instanceof LoginActivity);
        // the device no longer gets the doctor's messages
        fixture.server.patientSendText(fixture.patient("卫女士").patientId, "在吗");
        // A message sent after logout must produce no push for the old device token.
        assertTrue(fixture.server.pullPush(deviceToken).isEmpty());

        // another doctor whose login the server no longer accepts
        new ChatFixture();
        Account account = AccountManager.getInstance().getLoginAccount();
        // The replaced token is saved so the newly started main screen sends it and the server
        // refuses it.
        account.setToken("revoked");
        AccountManager.getInstance().saveLoginAccount(account);
        final AppDriver next = new AppDriver(null);
        next.start(MainActivity.class, new Intent());
        // The refusal brings a dialog whose 登录 button must lead to LoginActivity, leaving a
        // visitor account.
        ChatFixture.clickDialog("登录");
        ChatFixture.waitFor(next, () -> next.top() instanceof LoginActivity);
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
    }

    /**
     * Each call builds a new view with no view to recycle, so it shows the adapter's current data,
     * but it is not the view on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Starts the main screen, then first and second each write, so second's conversation is listed on top. */
    private static ListView twoConversations(ChatFixture fixture, AppDriver driver, PatientBean first, PatientBean second) {
        // Waiting for the device token first means the server knows where to push. Waiting for
        // each text before the next send fixes the order, so second's message is the newer one.
        driver.start(MainActivity.class, new Intent());
        ChatFixture.waitFor(driver, () -> AccountManager.getInstance().getLoginAccount().getDeviceToken() != null);
        fixture.server.patientSendText(first.patientId, "第一条");
        ChatFixture.waitFor(driver, () -> ChatFixture.texts(driver.top()).contains("第一条"));
        fixture.server.patientSendText(second.patientId, "第二条");
        ChatFixture.waitFor(driver, () -> ChatFixture.texts(driver.top()).contains("第二条"));
        return (ListView) driver.top().findViewById(R.id.fragment_list);
    }
}
