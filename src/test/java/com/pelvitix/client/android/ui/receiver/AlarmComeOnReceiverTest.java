/*
 * Fires a schedule's alarm in Robolectric and checks what follows: one ScheduleRemindEvent on the
 * default EventBus, a media player started on the notification sound, a vibration, and a
 * notification whose content intent opens the schedule. Before each test the instance registers on
 * the bus, and it records events and created players in its own lists, which the assertions read;
 * unsubscribe ends the registration. The schedule setup and alarm access come from
 * ScheduleAddOrEditActivityTest's helpers. With the schedule notify setting off, none of these may
 * happen.
 */
package com.pelvitix.client.android.ui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.event.ScheduleRemindEvent;
import com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.utils.android.AndroidUtils;
import com.qiannuo.client.android.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.alarms;
import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.newMobile;
import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.openSchedulePage;
import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.settleUntil;
import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmComeOnReceiverTest {

    private final List<ScheduleRemindEvent> events = new ArrayList<>();

    /**
     * It is public and named onEvent because this EventBus finds subscriber methods by that name
     * and the event's parameter type.
     */
    public void onEvent(ScheduleRemindEvent event) {
        events.add(event);
    }

    /**
     * Each MediaPlayer created while a test runs adds its shadow here through the create listener,
     * so the last entry is the newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The device's notification sound at a ring volume above 0, and the players made to play it. */
    @Before
    public void subscribe() {
        EventBus.getDefault().register(this);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Registers the default notification URI with the shadow player as a 600000 ms clip with
        // no preparation delay, so the shadow can play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    @After
    public void unsubscribe() {
        // EventBus.getDefault is shared across tests, so unregistering stops this instance from
        // collecting events from a later test.
        EventBus.getDefault().unregister(this);
    }

    /** Fires the schedule's alarm; returns the notifications posted then. */
    private static List<Notification> fireAlarm(AppDriver driver) {
        // Fires the next scheduled alarm directly instead of advancing the clock, then settles so
        // the receiver's work finishes before the notifications are read.
        ShadowAlarmManager alarmManager = alarms(driver);
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        driver.settle();
        // Returns every notification the manager holds, not only ones posted by this alarm.
        return ((ShadowNotificationManager) shadowOf((NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE))).getAllNotifications();
    }

    @Test
    public void theAlarmRingsVibratesNotifiesAndItsTapOpensTheSchedule() {
        AppDriver driver = openSchedulePage(newMobile(), "去病房会诊");
        SettingManager.getInstance().setLastVersion(AndroidUtils.getVersionName());
        List<Notification> notifications = fireAlarm(driver);
        assertEquals(1, events.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals(1000, shadowOf((Vibrator) driver.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("去病房会诊", shadowOf(notification).getContentText());

        final AppDriver tapped = new AppDriver(null);
        // The notification's PendingIntent is unwrapped to its saved intent and launched in a
        // fresh driver, as tapping the notification would start the app.
        tapped.launch(shadowOf(notification.contentIntent).getSavedIntent());
        // The schedule screen may need more than one settle to open, so the driver settles until
        // it is on top or a minute passes.
        settleUntil(tapped, () -> tapped.top() instanceof ScheduleAddOrEditActivity);
        assertEquals(ScheduleAddOrEditActivity.class, tapped.top().getClass());
        assertEquals("去病房会诊", text(tapped.top(), R.id.schedule_add_content_edit_text));
    }

    @Test
    public void withTheScheduleNotifySettingOffTheAlarmStaysSilent() {
        AppDriver driver = openSchedulePage(newMobile(), "写论文");
        // The alarm is already armed when the page opens; turning the setting off only now means
        // it must take effect when the alarm fires.
        SettingManager.getInstance().setScheduleNotifyTag(false);
        assertTrue(fireAlarm(driver).isEmpty());
        assertTrue(events.isEmpty());
        assertTrue(players.isEmpty());
        // A vibration time of 0 means the vibrator was never asked to run.
        assertEquals(0, shadowOf((Vibrator) driver.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
