package com.pelvitix.client.android.ui.chat;

import android.widget.EditText;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.db.model.MessageMode;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void aTypedTextIsShownStoredAndPostedToThePatient() throws Exception {
        ChatFixture fixture = new ChatFixture();
        PatientBean patient = fixture.patient("王女士");
        final AppDriver driver = new AppDriver(null);
        ChatFixture.openChat(driver, patient);
        ((EditText) driver.top().findViewById(R.id.message_bar_input)).setText("请按时复诊");
        driver.top().findViewById(R.id.message_bar_photo_send).performClick();
        ChatFixture.waitFor(driver, () -> fixture.server.patientInbox(patient.patientId).size() == 1);

        assertEquals("请按时复诊", fixture.server.patientInbox(patient.patientId).get(0).text);
        MessageMode stored = AccountManager.getInstance().getLoginAccount().getLocalMessageStore()
                .getLatestMessageByPatientId(patient.patientId);
        assertEquals("请按时复诊", stored.msg);
        assertEquals(2, stored.status);
        assertTrue(ChatFixture.texts(driver.top()).contains("请按时复诊"));
    }
}
