package com.pelvitix.client.android.ui.setting;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvitix.client.android.BaseApplication;
import com.pelvitix.client.android.ui.model.RingtoneModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification ringtones of the device, and the one chosen in SettingManager.
 */
public class SettingRingtoneManager {

    private List<RingtoneModel> mRingtoneModels;

    public static SettingRingtoneManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SettingRingtoneManager() {
    }

    /**
     * The notification ringtones in the system's order. The list is loaded once and the same
     * instance is returned on each call, with isChecked set on the saved ringtone.
     */
    public synchronized List<RingtoneModel> getRingtoneModels() {
        if (mRingtoneModels == null) {
            mRingtoneModels = new ArrayList<RingtoneModel>();
            RingtoneManager manager = new RingtoneManager(BaseApplication.app);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = manager.getCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RingtoneModel model = new RingtoneModel();
                    model.title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    model.uri = manager.getRingtoneUri(cursor.getPosition()).toString();
                    model.ringtone = RingtoneManager.getRingtone(BaseApplication.app, Uri.parse(model.uri));
                    mRingtoneModels.add(model);
                }
                cursor.close();
            }
        }
        String savedUri = SettingManager.getInstance().getRingtoneUri();
        for (RingtoneModel model : mRingtoneModels) {
            model.isChecked = model.uri.equals(savedUri);
        }
        return mRingtoneModels;
    }

    /**
     * The saved ringtone, else the system's default notification sound.
     */
    public Ringtone getDefaultRingtone() {
        String savedUri = SettingManager.getInstance().getRingtoneUri();
        Ringtone ringtone = null;
        if (!TextUtils.isEmpty(savedUri)) {
            ringtone = RingtoneManager.getRingtone(BaseApplication.app, Uri.parse(savedUri));
        }
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(BaseApplication.app,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        return ringtone;
    }

    private static class SingletonHolder {
        public static final SettingRingtoneManager INSTANCE = new SettingRingtoneManager();
    }
}
