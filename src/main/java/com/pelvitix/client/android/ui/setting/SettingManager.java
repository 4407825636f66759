package com.pelvitix.client.android.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvitix.client.android.BaseApplication;
import com.pelvitix.client.android.account.AccountManager;

import java.util.Calendar;

/**
 * The app's settings, kept in one SharedPreferences file. BaseApplication.app must be set before
 * any call.
 */
public class SettingManager {

    private static final long HOUR = 3600000L;

    public static SettingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SettingManager() {
    }

    private SharedPreferences getPreferences() {
        return BaseApplication.app.getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }

    /**
     * The version name seen on the last start, or "" before the first one.
     */
    public String getLastVersion() {
        return getPreferences().getString("LastVersion", "");
    }

    public void setLastVersion(String version) {
        getPreferences().edit().putString("LastVersion", version).apply();
    }

    /**
     * 0 plays voice messages through the earpiece, 1 through the speaker.
     */
    public int getVoiceType() {
        return getPreferences().getInt("VoiceType", 0);
    }

    public void setVoiceType(int voiceType) {
        getPreferences().edit().putInt("VoiceType", voiceType).apply();
    }

    public boolean getNewNotifyTag() {
        return getPreferences().getBoolean("NewNotifyTag", true);
    }

    public void setNewNotifyTag(boolean tag) {
        getPreferences().edit().putBoolean("NewNotifyTag", tag).apply();
    }

    public boolean getVoiceTag() {
        return getPreferences().getBoolean("VoiceTag", true);
    }

    public void setVoiceTag(boolean tag) {
        getPreferences().edit().putBoolean("VoiceTag", tag).apply();
    }

    public boolean getVibrateTag() {
        return getPreferences().getBoolean("VibrateTag", true);
    }

    public void setVibrateTag(boolean tag) {
        getPreferences().edit().putBoolean("VibrateTag", tag).apply();
    }

    /**
     * Schedule reminders are on until turned off.
     */
    public boolean getScheduleNotifyTag() {
        return getPreferences().getBoolean("ScheduleNotifyTag", true);
    }

    public void setScheduleNotifyTag(boolean tag) {
        getPreferences().edit().putBoolean("ScheduleNotifyTag", tag).apply();
    }

    public String getRingtoneTitle() {
        return getPreferences().getString("RingtoneTitle", "");
    }

    public void setRingtoneTitle(String title) {
        getPreferences().edit().putString("RingtoneTitle", title).apply();
    }

    /**
     * The uri of the chosen ringtone, or "" when none was chosen.
     */
    public String getRingtoneUri() {
        return getPreferences().getString("RingtoneUri", "");
    }

    public void setRingtoneUri(String uri) {
        getPreferences().edit().putString("RingtoneUri", uri).apply();
    }

    public boolean getDisturbTag() {
        return getPreferences().getBoolean("DisturbTag", false);
    }

    public void setDisturbTag(boolean tag) {
        getPreferences().edit().putBoolean("DisturbTag", tag).apply();
    }

    /**
     * Start of do-not-disturb as "HH:mm", or "" when not set.
     */
    public String getDisturbStartTime() {
        return getPreferences().getString("DisturbStartTime", "");
    }

    public void setDisturbStartTime(String startTime) {
        getPreferences().edit().putString("DisturbStartTime", startTime).apply();
    }

    /**
     * Length of do-not-disturb in milliseconds; one hour until set.
     */
    public long getDisturbLengthOfTime() {
        return getPreferences().getInt("DisturbLengthOfTime", 1) * HOUR;
    }

    /**
     * @param hours length of do-not-disturb in hours
     */
    public void setDisturbLengthOfTime(int hours) {
        getPreferences().edit().putInt("DisturbLengthOfTime", hours).apply();
    }

    /**
     * True when do-not-disturb is on and now lies within [start, start + length), the period
     * running on past midnight when it is long enough.
     */
    public boolean isDisturbTime() {
        String startTime = getDisturbStartTime();
        if (!getDisturbTag() || TextUtils.isEmpty(startTime)) return false;
        String[] parts = startTime.split(":");
        long start = Integer.parseInt(parts[0]) * HOUR + Integer.parseInt(parts[1]) * 60000L;
        Calendar now = Calendar.getInstance();
        long current = now.get(Calendar.HOUR_OF_DAY) * HOUR + now.get(Calendar.MINUTE) * 60000L
                + now.get(Calendar.SECOND) * 1000L + now.get(Calendar.MILLISECOND);
        long sinceStart = (current - start + 24 * HOUR) % (24 * HOUR);
        return sinceStart < getDisturbLengthOfTime();
    }

    /**
     * The number of the last account that logged in, as Account.updateByLoginBean saves it.
     */
    public String getLastLoginNum() {
        return AccountManager.getInstance().getLastLoginAccountUserName();
    }

    /**
     * True until setFirstLogin(false).
     */
    public boolean getFirstLogin() {
        return getPreferences().getBoolean("FirstLogin", true);
    }

    public void setFirstLogin(boolean firstLogin) {
        getPreferences().edit().putBoolean("FirstLogin", firstLogin).apply();
    }

    private static class SingletonHolder {
        public static final SettingManager INSTANCE = new SettingManager();
    }
}
