package com.pelvitix.client.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities, in the order they were created.
 */
public class ActivitysHelper {
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static ActivitysHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ActivitysHelper() {
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every live activity; each removes itself in onDestroy.
     */
    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
    }

    private static class SingletonHolder {
        public static final ActivitysHelper INSTANCE = new ActivitysHelper();
    }
}
