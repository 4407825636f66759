/*
 * Checks under Robolectric that the user center shares the doctor's home page to five platforms.
 * For each platform it opens the share screen from the menu, taps one button and expects to land
 * back on the user center. It then reads the last ShareSDK log line for the platform name, the
 * fixed page text and the account's personal page name.
 */
package com.pelvitix.client.android.ui.share;

import android.content.Intent;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.ui.personal.UserCenterActivity;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void theHomePageIsSharedToEachPlatformFromTheUserCenter() {
        Account account = AppDriver.registerDoctor("13700000709", "secret1");
        AppDriver driver = new AppDriver(null);
        driver.start(UserCenterActivity.class, new Intent());
        // buttons[i] and platforms[i] are paired by index, so both arrays must keep the same order
        // and length.
        int[] buttons = {R.id.share_we_chat, R.id.share_we_chat_moment, R.id.share_qq, R.id.share_qzone, R.id.share_sina_weibo};
        String[] platforms = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
        for (int i = 0; i < buttons.length; i++) {
            shadowOf(driver.top()).clickMenuItem(R.id.user_center_share);
            driver.settle();
            assertEquals(ShareActivity.class, driver.top().getClass());
            driver.top().findViewById(buttons[i]).performClick();
            driver.settle();
            assertEquals(UserCenterActivity.class, driver.top().getClass());

            // The newest entry under this tag is the one the current button caused. The spaces
            // around the name stop "Wechat" from matching inside "WechatMoments".
            List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareSDK");
            String shared = shares.get(shares.size() - 1).msg;
            assertTrue(shared, shared.contains(" " + platforms[i] + " ")
                    && shared.contains("张医生医生的主页很精彩") && shared.contains(account.getPersonalPageName()));
        }
    }
}
