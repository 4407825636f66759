package com.pelvitix.client.android.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.ChatRecordBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.ui.chat.ChatFixture;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pushedMessagesListNewestFirstWithUnreadCountsThatCanBeMarkedAndDeleted() {
        final ChatFixture fixture = new ChatFixture();
        PatientBean first = fixture.patient("李女士");
        PatientBean second = fixture.patient("赵先生");
        final AppDriver driver = new AppDriver(null);
        driver.start(MainActivity.class, new Intent());
        ChatFixture.waitFor(driver, () -> AccountManager.getInstance().getLoginAccount().getDeviceToken() != null);

        fixture.server.patientSendText(first.patientId, "第一条");
        ChatFixture.waitFor(driver, () -> ChatFixture.texts(driver.top()).contains("第一条"));
        fixture.server.patientSendText(second.patientId, "第二条");
        ChatFixture.waitFor(driver, () -> ChatFixture.texts(driver.top()).contains("第二条"));

        final ListView list = (ListView) driver.top().findViewById(R.id.fragment_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("赵先生", ((ChatRecordBean) list.getAdapter().getItem(0)).name);
        final TextView badge = (TextView) driver.top().findViewById(R.id.main_unread_count);
        assertEquals("2", badge.getText().toString());

        // the row's back view: mark the older conversation read, then unread again
        row(list, 1).findViewById(R.id.patient_sign).performClick();
        ChatFixture.waitFor(driver, () -> "1".equals(badge.getText().toString()));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.patient_count).getVisibility());
        row(list, 1).findViewById(R.id.patient_sign).performClick();
        ChatFixture.waitFor(driver, () -> "2".equals(badge.getText().toString()));

        row(list, 0).findViewById(R.id.patient_del).performClick();
        ChatFixture.clickDialog(driver.top().getString(R.string.del));
        ChatFixture.waitFor(driver, () -> list.getAdapter().getCount() == 1);
        assertEquals("李女士", ((ChatRecordBean) list.getAdapter().getItem(0)).name);
        assertEquals("1", badge.getText().toString());
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
