/*
 * Drives the settings screens under Robolectric through AppDriver: it starts activities, clicks
 * views and lets work settle, then reads back screen text, switch states and what the test server
 * stored. Before each test, a fake media provider with two internal sounds is registered and media
 * playback is made to report a one-minute length. Ring and notification volume are set to 5, and
 * the ringtone manager's cached list is cleared so each test loads it afresh. Whether a setting is
 * kept is checked by starting a fresh AppDriver on the same screen and reading its restored state.
 * The private helpers at the end find views by id, by label text or by type within a view tree.
 */
package com.pelvitix.client.android.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.ui.chat.ChatActivity;
import com.pelvitix.client.android.ui.login.LoginActivity;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.model.RingtoneModel;
import com.pelvitix.client.android.ui.personal.SettingActivity;
import com.pelvitix.client.android.ui.receiver.AlarmComeOnReceiver;
import com.pelvitix.client.android.ui.setting.activity.AboutMeActivity;
import com.pelvitix.client.android.ui.setting.activity.BlacklistActivity;
import com.pelvitix.client.android.ui.setting.activity.ChangPswActivity;
import com.pelvitix.client.android.ui.setting.activity.DisturbActivity;
import com.pelvitix.client.android.ui.setting.activity.FeedbackActivity;
import com.pelvitix.client.android.ui.setting.activity.FunctionActivity;
import com.pelvitix.client.android.ui.setting.activity.RemindActivity;
import com.pelvitix.client.android.ui.setting.activity.RingtoneActivity;
import com.pelvitix.client.android.ui.setting.activity.VoiceTypeActivity;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.qiannuo.client.android.ui.R;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import doctorserver.State.Feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs, each run from its screen as a person would, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The device's media provider, holding two notification sounds in its internal audio. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                // Row order sets list order: "Bell" (id 1) comes first and "Chime" (id 2) second,
                // which the ringtone test relies on when it reads row 0 and taps row 1.
                cursor.addRow(new Object[]{1L, "Bell", "Bell", "bell"});
                cursor.addRow(new Object[]{2L, "Chime", "Chime", "chime"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded so Robolectric can hand it queries.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same audio type whatever it names.
            return "audio/ogg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are accepted and ignored: insert returns no URI, and delete and update report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * JUnit makes a new test instance per test, so each test gets its own driver. Extra drivers
     * built with new AppDriver(null) reopen a screen as a separate start to check what was kept.
     */
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void deviceWithSounds() {
        // Registers the provider under the "media" authority so MediaStore audio queries from the
        // app resolve to the two rows above.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Every data source reports a 60000 ms duration and a zero preparation delay, so players
        // are ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioManager audio = (AudioManager) driver.app().getSystemService(Context.AUDIO_SERVICE);
        // Both streams start at a nonzero level of 5, with no flags, before any sound setting is
        // exercised.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        // the list is loaded once a process; each test is a new device
        ReflectionHelpers.setField(SettingRingtoneManager.getInstance(), "mRingtoneModels", null);
    }

    @Test
    public void hubOpensEachRowAnswersNoUpdateAndLogsOutTheMainScreen() {
        AppDriver.registerDoctor("13788000001", "secret1");
        Activity main = driver.start(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(R.id.main_menu_setting);
        driver.settle();
        Activity hub = driver.top();
        assertTrue(hub instanceof SettingActivity);
        assertEquals("已是最新版本", rightText(hub, R.id.setting_check_update));

        hub.findViewById(R.id.setting_check_update).performClick();
        // The progress dialog is already showing right after the click and closes only after
        // settle, so the update check finishes asynchronously.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        driver.settle();
        assertFalse(progress.isShowing());

        // rows and screens are paired by index and must keep the same length and order; note that
        // the ringtone row opens RemindActivity.
        int[] rows = {R.id.setting_ringtone, R.id.setting_disturd, R.id.setting_voice_type, R.id.setting_blacklist,
                R.id.setting_changepsw, R.id.setting_aboutme, R.id.setting_function_recommend, R.id.setting_feedback};
        Class<?>[] screens = {RemindActivity.class, DisturbActivity.class, VoiceTypeActivity.class, BlacklistActivity.class,
                ChangPswActivity.class, AboutMeActivity.class, FunctionActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(hub.findViewById(rows[i]));
            driver.settle();
            assertEquals(screens[i], driver.top().getClass());
            driver.top().onBackPressed();
            driver.settle();
            // Compared by identity, so going back must return to the same hub instance rather than
            // a recreated one.
            assertEquals(hub, driver.top());
        }

        click(hub.findViewById(R.id.setting_logout));
        // Presses the dialog's "确定" button by its label; the boolean clickText returns is not
        // checked.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        driver.settle();
        assertTrue(driver.top() instanceof LoginActivity);
        // Logging out also finishes the main screen that opened settings, not only the hub.
        assertTrue(main.isFinishing());
    }

    @Test
    public void reminderSwitchesAreKeptAndScheduleNotifyGovernsTheAlarm() {
        Activity remind = driver.start(RemindActivity.class, new Intent());
        // Turns off voice, new-message notify and schedule notify, in that order; vibrate is left
        // untouched.
        tapSwitch(remind, R.id.setting_remind_voice);
        tapSwitch(remind, R.id.setting_remind_new_notify);
        tapSwitch(remind, R.id.setting_remind_schedule_notify);

        remind = new AppDriver(null).start(RemindActivity.class, new Intent());
        assertFalse(switchOf(remind, R.id.setting_remind_new_notify).isChecked());
        assertFalse(switchOf(remind, R.id.setting_remind_voice).isChecked());
        assertTrue(switchOf(remind, R.id.setting_remind_vibrate).isChecked());
        // The voice switch is both unchecked and disabled once new-message notify is off.
        assertFalse(switchOf(remind, R.id.setting_remind_voice).isEnabled());
        assertFalse(switchOf(remind, R.id.setting_remind_schedule_notify).isChecked());

        PatientScheduleBean schedule = new PatientScheduleBean();
        schedule.id = 5;
        schedule.content = "复诊";
        Intent alarm = new Intent().putExtra(AlarmComeOnReceiver.EXTRA_SCHEDULE, schedule);
        NotificationManager notifications = (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // With schedule notify off, the alarm receiver posts no notification for the schedule.
        new AlarmComeOnReceiver().onReceive(driver.app(), alarm);
        assertEquals(0, shadowOf(notifications).size());

        // Switching schedule notify back on through the same screen makes the next alarm post a
        // notification carrying the schedule's content as its text.
        tapSwitch(remind, R.id.setting_remind_schedule_notify);
        new AlarmComeOnReceiver().onReceive(driver.app(), alarm);
        assertEquals("复诊", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());
    }

    @Test
    public void ringtonesAreListedPreviewedChosenAndShownInReminders() {
        Activity remind = driver.start(RemindActivity.class, new Intent());
        click(remind.findViewById(R.id.setting_remind_ringtone));
        driver.settle();
        Activity picker = driver.top();
        assertTrue(picker instanceof RingtoneActivity);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.ringtone_two_way_view);
        // The first row shows "Bell" because the provider returns it first.
        assertEquals("Bell", ((TextView) list.getChildAt(0).findViewById(R.id.ringtone_item_left_text)).getText().toString());

        list.getChildAt(1).performClick();
        driver.settle();
        List<RingtoneModel> models = SettingRingtoneManager.getInstance().getRingtoneModels();
        // Model index matches row index, so tapping row 1 starts the Chime preview and moves the
        // check icon from row 0 to row 1.
        assertTrue(models.get(1).ringtone.isPlaying());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ringtone_item_right_icon).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ringtone_item_right_icon).getVisibility());

        picker.onBackPressed();
        driver.settle();
        // Leaving the picker stops the preview and keeps the choice, which both the reminder
        // screen and a fresh start show.
        assertFalse(models.get(1).ringtone.isPlaying());
        assertEquals("Chime", rightText(driver.top(), R.id.setting_remind_ringtone));
        assertEquals("Chime", rightText(new AppDriver(null).start(RemindActivity.class, new Intent()), R.id.setting_remind_ringtone));
    }

    @Test
    public void doNotDisturbIsSwitchedTimedAndKeptInHours() {
        Activity disturb = driver.start(DisturbActivity.class, new Intent());
        // Turning the switch on first exposes the default start time of "08:30" in SettingManager.
        tapSwitch(disturb, R.id.disturb_disturb_switch);
        assertEquals("08:30", SettingManager.getInstance().getDisturbStartTime());

        click(disturb.findViewById(R.id.disturb_start_time));
        driver.settle();
        // The time picker is fetched by the fragment tag "itemStartTimeClick"; a different tag
        // would make this null.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) disturb).getSupportFragmentManager().findFragmentByTag("itemStartTimeClick");
        ((RadialPickerLayout) picker.getView().findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(22, 15);
        picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
        driver.settle();

        click(disturb.findViewById(R.id.disturb_length_of_time));
        ListView hours = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 2 in the hour list is 3 hours: the label reads "3个小时" and the stored length is
        // 3 × 3,600,000 = 10,800,000 ms.
        hours.performItemClick(hours.getChildAt(2), 2, 2);
        driver.settle();
        assertEquals("22:15", rightText(disturb, R.id.disturb_start_time));
        assertEquals("3个小时", rightText(disturb, R.id.disturb_length_of_time));
        assertEquals(3 * 3600000L, SettingManager.getInstance().getDisturbLengthOfTime());

        // A fresh screen restores the switch, start time and length, so all three are kept.
        disturb = new AppDriver(null).start(DisturbActivity.class, new Intent());
        assertTrue(switchOf(disturb, R.id.disturb_disturb_switch).isChecked());
        assertEquals("22:15", rightText(disturb, R.id.disturb_start_time));
        assertEquals("3个小时", rightText(disturb, R.id.disturb_length_of_time));
    }

    @Test
    public void speakerChosenForVoiceIsWhatTheChatPlaysWith() {
        AppDriver.registerDoctor("13788000003", "secret1");
        Activity voice = driver.start(VoiceTypeActivity.class, new Intent());
        // Choosing layout 1 shows only its check image and hides the one for option 0.
        click(voice.findViewById(R.id.voice_type_layout_1));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_type_img_1).getVisibility());
        assertEquals(View.GONE, voice.findViewById(R.id.voice_type_img_0).getVisibility());

        voice = new AppDriver(null).start(VoiceTypeActivity.class, new Intent());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_type_img_1).getVisibility());

        // Creates a followed patient for this doctor on the test server and keeps its id to open
        // the chat.
        long patient = AppDriver.server().patientFollow(AppDriver.server().doctorIdOf("13788000003"), "李女士", 0, "1980-01-01", "13900000003", false);
        Activity chat = new AppDriver(null).start(ChatActivity.class, new Intent().putExtra(ChatActivity.PATIENT_ID, patient));
        // The chat's voice title reflects the kept voice choice as speaker mode.
        assertEquals("当前使用扬声器模式", ((TextView) chat.findViewById(R.id.chat_message_voice_title_txt)).getText().toString());
    }

    @Test
    public void feedbackIsSentWithTheVersionsAndAnOptionalEmail() {
        AppDriver.registerDoctor("13788000002", "secret1");
        Activity feedback = driver.start(FeedbackActivity.class, new Intent());
        View done = feedback.findViewById(R.id.feedback_done);
        // Done stays disabled until the content field has text.
        assertFalse(done.isEnabled());
        ((EditText) feedback.findViewById(R.id.feedback_feedback_edit_text)).setText("  希望能按日期查找消息 ");
        assertTrue(done.isEnabled());
        click(done);
        driver.settle();

        assertTrue(feedback.isFinishing());
        List<Feedback> stored = AppDriver.server().feedbackOf(AppDriver.server().doctorIdOf("13788000002"));
        assertEquals(1, stored.size());
        assertEquals("希望能按日期查找消息", stored.get(0).content);
        // An email left unfilled is stored as an empty string, not rejected.
        assertEquals("", stored.get(0).email);
        assertEquals("1.0", stored.get(0).qnVersion);
        assertEquals("35", stored.get(0).systemVersion);
        assertEquals("13788000002", stored.get(0).mobileNum);
    }

    @Test
    public void aboutShowsTheVersionAndTheIntroHasItsNinePages() {
        assertEquals("V1.0", ((TextView) driver.start(AboutMeActivity.class, new Intent()).findViewById(R.id.about_me_version)).getText().toString());
        // The intro pager must hold exactly nine pages; index 8 is reached without smooth
        // scrolling.
        ViewPager pager = (ViewPager) new AppDriver(null).start(FunctionActivity.class, new Intent()).findViewById(R.id.splash_view_pager);
        assertEquals(9, pager.getAdapter().getCount());
        pager.setCurrentItem(8, false);
        driver.settle();
        assertEquals(8, pager.getCurrentItem());
    }

    @Test
    public void rulesSwitchDefaultsAndFeedbackChecks() {
        Activity remind = driver.start(RemindActivity.class, new Intent());
        // On a new device all four reminder switches start checked and enabled.
        for (int id : new int[]{R.id.setting_remind_new_notify, R.id.setting_remind_voice, R.id.setting_remind_vibrate, R.id.setting_remind_schedule_notify}) {
            assertTrue(switchOf(remind, id).isChecked() && switchOf(remind, id).isEnabled());
        }
        Activity disturb = new AppDriver(null).start(DisturbActivity.class, new Intent());
        assertFalse(switchOf(disturb, R.id.disturb_disturb_switch).isChecked());
        assertEquals("1个小时", rightText(disturb, R.id.disturb_length_of_time));
        Activity voice = new AppDriver(null).start(VoiceTypeActivity.class, new Intent());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_type_img_0).getVisibility());

        AppDriver.registerDoctor("13788000004", "secret1");
        Activity feedback = new AppDriver(null).start(FeedbackActivity.class, new Intent());
        // performClick runs the listener even though Done is disabled while content is empty,
        // which is how the empty-content toast is reached.
        click(feedback.findViewById(R.id.feedback_done));
        assertEquals("请填写您的宝贵意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_feedback_edit_text)).setText("好用");
        ((EditText) feedback.findViewById(R.id.feedback_email_edit_text)).setText("doctor@");
        click(feedback.findViewById(R.id.feedback_done));
        // A malformed email blocks sending: the screen stays open and the server stores no
        // feedback for this doctor.
        assertEquals("邮箱格式有误", ShadowToast.getTextOfLatestToast());
        driver.settle();
        assertFalse(feedback.isFinishing());
        assertTrue(AppDriver.server().feedbackOf(AppDriver.server().doctorIdOf("13788000004")).isEmpty());
    }

    /** A tap on a view whose click ButterKnife binds: it takes the next tap once the main looper has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the id names anything other than a PersonalItemView.
     */
    private static String rightText(Activity activity, int id) {
        return ((PersonalItemView) activity.findViewById(id)).getRightText();
    }

    private static CompoundButton switchOf(Activity activity, int id) {
        // Each setting row shares the same inner switch id, so the search is scoped to the row
        // found by id first.
        return (CompoundButton) activity.findViewById(id).findViewById(R.id.setting_item_switch_switch);
    }

    private static void tapSwitch(Activity activity, int id) {
        // performClick on a CompoundButton toggles its checked state and fires its listener.
        switchOf(activity, id).performClick();
    }

    /**
     * Searches the tree depth first and clicks the first TextView whose text matches exactly.
     * performClick returns true only when a click listener ran, so a matching view with no
     * listener lets the search go on.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
