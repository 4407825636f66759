/*
 * Checks the work-time grid: seven day rows, each with morning, afternoon and evening slots whose
 * tick images show the selection. toggle taps one slot, and shown reads all 21 ticks into a 0/1
 * string, Monday first, in the same form as the scheduleFlag the server stores. The test toggles
 * slots, presses back to save, and compares the string on screen, on the server and after a fresh
 * start.
 */
package com.pelvitix.client.android.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkTimeActivityTest {

    /**
     * Indexes 0 to 6 are Monday to Sunday; SLOTS and TICKS share the indexes 0 to 2, so a slot and
     * its tick sit at the same index.
     */
    private static final int[] DAYS = {R.id.worktime_mon, R.id.worktime_tue, R.id.worktime_wed, R.id.worktime_thu,
            R.id.worktime_fri, R.id.worktime_sat, R.id.worktime_sun};
    private static final int[] SLOTS = {R.id.personal_worktime_item_am, R.id.personal_worktime_item_pm, R.id.personal_worktime_item_nm};
    private static final int[] TICKS = {R.id.personal_worktime_item_am_img, R.id.personal_worktime_item_pm_img, R.id.personal_worktime_item_nm_img};

    private static void toggle(Activity activity, int day, int slot) {
        activity.findViewById(DAYS[day]).findViewById(SLOTS[slot]).performClick();
        // a person's taps are apart: ButterKnife takes the next one after the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The 21 slots as the screen shows them, Monday to Sunday, each morning, afternoon and evening. */
    private static String shown(Activity activity) {
        StringBuilder flag = new StringBuilder();
        for (int day : DAYS) {
            for (int tick : TICKS) {
                // A tick counts as set only when it is VISIBLE; INVISIBLE and GONE both give 0.
                flag.append(activity.findViewById(day).findViewById(tick).getVisibility() == View.VISIBLE ? '1' : '0');
            }
        }
        return flag.toString();
    }

    @Test
    public void theToggledSlotsAreSavedOnBackAndShownAfterANewStart() {
        AppDriver.registerDoctor("13700000704", "secret1");
        AppDriver driver = new AppDriver(null);
        driver.start(MainActivity.class, new Intent());
        driver.top().findViewById(R.id.personnal_fragment_work_time).performClick();
        driver.settle();
        Activity workTime = driver.top();
        // A new doctor starts with all 21 slots clear.
        assertEquals("000000000000000000000", shown(workTime));

        toggle(workTime, 0, 0);
        toggle(workTime, 2, 1);
        toggle(workTime, 6, 2);
        // Tapping Friday morning twice leaves it clear, so the expected string also checks that a
        // second tap undoes the first.
        toggle(workTime, 4, 0);
        toggle(workTime, 4, 0);
        // Each group of three is one day; for example Wednesday's "010" is the afternoon set by
        // toggle(workTime, 2, 1).
        String flag = "100" + "000" + "010" + "000" + "000" + "000" + "001";
        assertEquals(flag, shown(workTime));
        // The save happens on back, so the server is read only after settling with the main screen
        // back on top.
        workTime.onBackPressed();
        driver.settle();
        assertEquals(MainActivity.class, driver.top().getClass());
        assertEquals(flag, AccountManager.getInstance().getLoginAccount().getRemoteBusinessStore().getUserInfo().result.scheduleFlag);

        AppDriver next = new AppDriver(null);
        assertEquals(flag, shown(next.start(WorkTimeActivity.class, new Intent())));
    }
}
