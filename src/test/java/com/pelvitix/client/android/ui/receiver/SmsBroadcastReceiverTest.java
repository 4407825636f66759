/*
 * Checks that the password-reset verify screen offers a resend only after its countdown, and fills
 * the code field from an incoming SMS only when the text is the gateway's own. smsReceived wraps a
 * text in the broadcast Android sends for a received SMS, so the test can deliver texts through
 * sendBroadcast. The server's lastSms gives each sent text and its code.
 */
package com.pelvitix.client.android.ui.receiver;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.ui.login.LoginPasswordResetActivity;
import com.pelvitix.client.android.ui.login.LoginPasswordResetFinishActivity;
import com.pelvitix.client.android.ui.login.LoginPasswordResetVerifyActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import doctorserver.State.Sms;

import static com.pelvitix.client.android.ui.login.LoginActivityTest.newMobile;
import static com.pelvitix.client.android.ui.login.LoginActivityTest.tap;
import static com.pelvitix.client.android.ui.login.LoginActivityTest.tapToScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsBroadcastReceiverTest {

    /** An incoming SMS as the phone broadcasts it: one SMS-DELIVER PDU (3GPP TS 23.040), its text in UCS2. */
    static Intent smsReceived(String text) throws Exception {
        // UCS2 in the PDU is UTF-16 big-endian, so each character here takes two octets.
        byte[] body = text.getBytes("UTF-16BE");
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no SMSC; SMS-DELIVER; sender 1069000000 (10 digits, international-unknown, swapped BCD);
        // protocol 0; UCS2; time stamp 25-01-01 12:34:56 +0; length of the text in octets
        pdu.write(new byte[]{0x00, 0x04, 0x0A, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00,
                0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) body.length});
        pdu.write(body);
        // The pdus extra holds one PDU per message part, and the format extra tells the platform
        // to parse them as 3GPP.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    @Test
    public void afterSixtySecondsTheVerifyScreenSendsANewCodeAndFillsItInFromTheGatewaysSmsAndNoOther() throws Exception {
        String mobile = newMobile();
        AppDriver.server();
        AppDriver driver = new AppDriver(null);
        driver.start(LoginPasswordResetActivity.class, new Intent(LoginPasswordResetActivity.ACTION_REGISTER).putExtra("phoneNumber", mobile));
        tapToScreen(driver, R.id.get_verification_code, LoginPasswordResetVerifyActivity.class);
        Sms first = AppDriver.server().lastSms(mobile);
        View resend = driver.top().findViewById(R.id.re_send);
        assertEquals(View.GONE, resend.getVisibility());
        // Idling the main looper for 61 seconds runs the countdown past 60 seconds without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, resend.getVisibility());
        // The tap counts as done only once the server returns an Sms object other than the first,
        // so the code read next belongs to the resend.
        tap(driver, R.id.re_send, () -> AppDriver.server().lastSms(mobile) != first);
        Sms sms = AppDriver.server().lastSms(mobile);
        TextView code = (TextView) driver.top().findViewById(R.id.verify_code_edit);

        // The gateway's text with one phrase swapped for another must be ignored, so the field
        // stays empty.
        driver.app().sendBroadcast(smsReceived(sms.text.replace("千诺医生", "银行")));
        driver.settle();
        assertEquals("", code.getText().toString());

        driver.app().sendBroadcast(smsReceived(sms.text));
        driver.settle();
        // Only the unchanged gateway text fills in the code, and submitting that code must reach
        // the finish screen.
        assertEquals(sms.code, code.getText().toString());
        tapToScreen(driver, R.id.submit, LoginPasswordResetFinishActivity.class);
    }
}
