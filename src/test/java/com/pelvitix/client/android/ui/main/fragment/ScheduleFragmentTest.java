/*
 * Tests the schedule page of the main screen: paging, alarms, the local cache, recreation and
 * deletion. Helpers from ScheduleAddOrEditActivityTest register the doctor, create schedules, open
 * the page, find alarms and read the server's schedules. cachedIds reads the ids in the account's
 * local business store, which is compared with the server's list and the scheduled alarms.
 */
package com.pelvitix.client.android.ui.main.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.controller.Listener;
import com.pelvitix.client.android.utils.android.AndroidDateUtils;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.alarms;
import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.clickDialogButton;
import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.newMobile;
import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.openSchedulePage;
import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.serverSchedules;
import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

    /**
     * Collects the ids of every schedule in the local store's list, that is, what the page has
     * cached.
     */
    private static List<Long> cachedIds() {
        List<Long> ids = new ArrayList<>();
        for (PatientScheduleBean bean : AccountManager.getInstance().getLoginAccount().getLocalBusinessStore().fetchScheduleList().data) {
            ids.add(bean.id);
        }
        return ids;
    }

    @Test
    public void theListShowsSchedulesFromTodayOnPageByPageAndArmsTheirAlarms() {
        // Creates 21 schedules, one more than the 20 rows the first page is expected to show.
        String[] contents = new String[21];
        for (int i = 0; i < contents.length; i++) {
            contents[i] = "日程" + i;
        }
        Account account = AppDriver.registerDoctor(newMobile(), "secret1");
        // This schedule is dated one below the value getCurrentDateLongByDay gives for today, so
        // it falls before today and must be neither listed nor alarmed.
        account.getRemoteBusinessStore().saveSchedule(null, "昨天的日程", AndroidDateUtils.getCurrentDateLongByDay() - 1, 0, "", null, 1);
        AppDriver driver = openSchedulePage(account, contents);
        final ListView list = (ListView) driver.top().findViewById(R.id.schedule_listview);
        // The 20 rows plus one footer row make 21; the last schedule created is on top, and only
        // the listed ones have alarms and cache entries.
        assertEquals(20 + 1, list.getCount());
        assertEquals("日程20", ((PatientScheduleBean) list.getItemAtPosition(0)).content);
        assertEquals(20, alarms(driver).getScheduledAlarms().size());
        assertEquals(20, cachedIds().size());

        list.setSelection(list.getCount() - 1);
        driver.settle();
        // The list's scroll listener is private, so it is read by reflection and given an idle
        // state after selecting the last row. This stands for a user scrolling to the end, which
        // loads the next page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds only 日程0, at position 20, so the list, alarms and cache then all
        // cover 21 schedules.
        settleUntil(driver, () -> list.getCount() == 21 + 1);
        assertEquals("日程0", ((PatientScheduleBean) list.getItemAtPosition(20)).content);
        assertEquals(21, alarms(driver).getScheduledAlarms().size());
        assertEquals(21, cachedIds().size());

        // A further idle state finds nothing left. The count stays at 21 plus the footer, and the
        // footer shows the no_more_schedule text.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        driver.settle();
        assertEquals(21 + 1, list.getCount());
        assertEquals(driver.top().getString(R.string.no_more_schedule), ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void aRecreatedPageListsTheSchedulesAgain() {
        AppDriver driver = openSchedulePage(newMobile(), "查房");
        FragmentManager fragments = ((FragmentActivity) driver.top()).getSupportFragmentManager();
        // Pager position 1 is the schedule page; detaching and reattaching it rebuilds its view,
        // which must list the one schedule and footer again.
        Fragment page = fragments.findFragmentByTag("android:switcher:" + R.id.main_pager + ":1");
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        driver.settle();
        assertEquals(1 + 1, ((ListView) page.getView().findViewById(R.id.schedule_listview)).getCount());
    }

    @Test
    public void aSwipedRowIsDeletedOnTheServerAndLeavesTheCache() {
        AppDriver driver = openSchedulePage(newMobile(), "查房", "开会");
        final ListView list = (ListView) driver.top().findViewById(R.id.schedule_listview);
        PatientScheduleBean first = (PatientScheduleBean) list.getItemAtPosition(0);
        // The first row's delete button, confirmed with 删除, must remove that schedule on the
        // server and from the cache, leaving one row plus the footer.
        list.getChildAt(0).findViewById(R.id.schedule_item_del).performClick();
        clickDialogButton("删除");
        settleUntil(driver, () -> list.getCount() == 1 + 1);
        assertEquals(1 + 1, list.getCount());
        assertEquals(1, serverSchedules().size());
        assertFalse(cachedIds().contains(first.id));
        assertEquals(1, cachedIds().size());
    }

    @Test
    public void aFailedDeleteLeavesTheCachedRowOnce() {
        AppDriver driver = openSchedulePage(newMobile(), "查房");
        Account account = AccountManager.getInstance().getLoginAccount();
        long id = cachedIds().get(0);
        // With a wrong token the server refuses the delete. The listener collects each failure,
        // and exactly one must arrive while the cache and server keep the schedule once.
        account.setToken("wrong");
        final List<String> failures = new ArrayList<>();
        BusinessController.getInstance().deleteSchedule(account, id, new Listener<BaseBean<?>>(driver.app()) {
            @Override
            public void onFail(String msg, Object... params) {
                failures.add(msg);
            }
        });
        settleUntil(driver, () -> !failures.isEmpty());
        assertEquals(1, failures.size());
        assertEquals(1, cachedIds().size());
        assertEquals(1, serverSchedules().size());
    }
}
