package com.pelvitix.client.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one private SharedPreferences file.
 */
public class LocalPreferencesHelper {
    private final SharedPreferences mPreferences;

    public LocalPreferencesHelper(Context ctx, String prefsName) {
        mPreferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void saveOrUpdate(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }
}
