/*
 * Checks the blacklist screen end to end. A doctor with three patients has two moved to the
 * blacklist on the server, and the screen is opened from settings. One patient is restored and the
 * other deleted through row buttons and confirm dialogs, and the patient list then shows the
 * restored patient first. Each server-side step is awaited with waitFor, which runs the driver
 * until its condition holds.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.ui.patient.PatientListActivity;
import com.pelvitix.client.android.ui.personal.SettingActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.pelvitix.client.android.ui.patient.PatientScreens.clickDialogButton;
import static com.pelvitix.client.android.ui.patient.PatientScreens.doctorWithPatients;
import static com.pelvitix.client.android.ui.patient.PatientScreens.serverNames;
import static com.pelvitix.client.android.ui.patient.PatientScreens.texts;
import static com.pelvitix.client.android.ui.patient.PatientScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {

    @Test
    public void theBlacklistListsRestoresAndDeletesPatients() {
        long[] ids = doctorWithPatients("13700000501", "周一", "周二", "周三");
        final Account account = AccountManager.getInstance().getLoginAccount();
        // Both moves go through the logged-in account's remote store, before any screen is opened.
        account.getRemoteBusinessStore().movePatientToBlackList(ids[1], 1);
        account.getRemoteBusinessStore().movePatientToBlackList(ids[2], 1);

        AppDriver driver = new AppDriver(null);
        driver.start(SettingActivity.class, new Intent());
        driver.top().findViewById(R.id.setting_blacklist).performClick();
        driver.settle();
        final Activity blacklist = driver.top();
        assertTrue(blacklist instanceof BlacklistActivity);
        // The list shows both blacklisted names and a count of 2 once loaded.
        waitFor(driver, () -> texts(blacklist).containsAll(Arrays.asList("周三", "周二", "共2个患者")));

        // 周三 back to the patients, 周二 deleted; the emptied blacklist closes
        ListView rows = (ListView) blacklist.findViewById(R.id.back_list_list_view);
        rows.getChildAt(0).findViewById(R.id.patient_sign).performClick();
        clickDialogButton(blacklist.getString(R.string.moveOutSign));
        waitFor(driver, () -> serverNames(account, 2).equals(Arrays.asList("周三", "周一")));
        // After the restore, the list keeps only the remaining name and the count drops to 1.
        assertEquals(Arrays.asList("周二", "共1个患者"), texts(rows));
        rows.getChildAt(0).findViewById(R.id.patient_del).performClick();
        clickDialogButton(blacklist.getString(R.string.del));
        waitFor(driver, () -> serverNames(account, 1).isEmpty());
        // Deleting the last entry closes the blacklist screen.
        assertTrue(driver.top() != blacklist);

        PatientListActivity.display(driver.top());
        driver.settle();
        final Activity list = driver.top();
        waitFor(driver, () -> texts(list).containsAll(Arrays.asList("周三", "周一", "共2个患者")));
        // The restored patient heads the patient list.
        assertEquals(Collections.singletonList("周三"), texts(list).subList(0, 1));
    }
}
