package com.pelvitix.client.android.ui.model;

import android.media.Ringtone;

/**
 * One row of the ringtone list.
 */
public class RingtoneModel {
    public String uri;
    public String title;
    public Ringtone ringtone;
    public boolean isChecked;
}
