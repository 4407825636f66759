/*
 * Tests how an incoming patient text alerts the doctor under each combination of the notify,
 * sound, vibrate and do-not-disturb settings. One test pushes four texts in sequence through the
 * fixture's server and checks the alert after each. The notification count, created media players
 * and vibration carry over from step to step. localTime moves the JVM's default zone so that the
 * wall clock reads a chosen hour, and restoreZone puts the zone back after each test.
 */
package com.pelvitix.client.android.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.ui.chat.ChatFixture;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    /**
     * Captured when JUnit builds the instance for a test, so it holds the zone in force before
     * localTime changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // localTime changes the JVM-wide default zone, so without this every later test would run
        // in the shifted zone.
        TimeZone.setDefault(zone);
    }

    /** Sets the clock's zone so that the local time now reads hour:minute. */
    private static void localTime(int hour, int minute) {
        // Minutes since midnight UTC, 0 to 1439.
        long utc = System.currentTimeMillis() / 60000 % 1440;
        // Target minus now, taken modulo a day and forced non-negative, e.g. now 22:00 UTC (1320)
        // and target 0:30 (30) give (30 - 1320) % 1440 = -1290, then +1440 = 150.
        long offset = ((hour * 60 + minute - utc) % 1440 + 1440) % 1440;
        // Folds the offset into -719..720 minutes so the zone stays within a real range, e.g. 870
        // becomes -570, that is GMT-09:30.
        if (offset > 720) {
            offset -= 1440;
        }
        // Builds a custom zone ID such as GMT+02:30 from the signed offset's hours and minutes.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    @Test
    public void newMessagesAlertAsTheNotifySoundVibrateAndDoNotDisturbSettingsSay() {
        ChatFixture fixture = new ChatFixture();
        PatientBean patient = fixture.patient("周女士");
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports a 60 s clip with no preparation delay, so a ringtone player can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Collects each player the app creates, so the test can see whether any alert sound was
        // started.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        final AppDriver driver = new AppDriver(null);
        ((AudioManager) driver.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        NotificationManager notifications = (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Vibrator vibrator = (Vibrator) driver.app().getSystemService(Context.VIBRATOR_SERVICE);
        SettingManager setting = SettingManager.getInstance();
        driver.start(MainActivity.class, new Intent());
        // Pushes can only be expected once the login has a device token.
        ChatFixture.waitFor(driver, () -> AccountManager.getInstance().getLoginAccount().getDeviceToken() != null);

        // notify off: stored and listed, no notification, no sound, no vibration
        setting.setNewNotifyTag(false);
        push(fixture, driver, patient, "一");
        // The shadow keeps every posted notification, so the later checks expect one more per
        // notifying push: 1, 2, then 3.
        assertEquals(0, shadowOf(notifications).size());
        setting.setNewNotifyTag(true);

        // sound and vibrate off: the notification alone
        setting.setVoiceTag(false);
        setting.setVibrateTag(false);
        push(fixture, driver, patient, "二");
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(0, players.size());
        // getMilliseconds is the length of the last vibrate call, so 0 means nothing has vibrated
        // yet.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // both on, inside a do-not-disturb window from 23:00 for 3 hours: silent still
        setting.setVoiceTag(true);
        setting.setVibrateTag(true);
        setting.setDisturbTag(true);
        setting.setDisturbStartTime("23:00");
        setting.setDisturbLengthOfTime(3);
        // 0:30 lies inside the window from 23:00 to 02:00, while 2:30 below lies after it.
        localTime(0, 30);
        push(fixture, driver, patient, "三");
        assertEquals(2, shadowOf(notifications).size());
        assertEquals(0, players.size());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // after the window: the ringtone plays and the phone vibrates
        localTime(2, 30);
        push(fixture, driver, patient, "四");
        assertEquals(3, shadowOf(notifications).size());
        // The newest player created is the one that should be sounding the alert.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // 1000 is the length of the vibrate call the app made for this push.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    private static void push(ChatFixture fixture, final AppDriver driver, PatientBean patient, final String text) {
        fixture.server.patientSendText(patient.patientId, text);
        // The text showing on the top screen proves the message was received and listed. waitFor
        // fails the test if it never shows.
        ChatFixture.waitFor(driver, () -> ChatFixture.texts(driver.top()).contains(text));
    }
}
