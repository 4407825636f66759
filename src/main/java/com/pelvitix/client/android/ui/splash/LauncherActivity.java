/*
 * Shows the launcher layout, then decides where the app goes next. If the stored last version
 * equals the installed version name, a visitor account is sent to login. A logged-in account goes
 * to MainActivity with a chat record from a clicked push notification, or to MyMomentAddActivity
 * with shared image or text, or to MainActivity with a schedule from the intent extras, or to a
 * plain MainActivity; the launcher then finishes. On a version mismatch it opens SplashActivity
 * and stores the current version.
 */
package com.pelvitix.client.android.ui.splash;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.ChatRecordBean;
import com.pelvitix.client.android.bean.MessageBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.login.LoginActivity;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.personal.MyMomentAddActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.utils.GsonUtils;
import com.pelvitix.client.android.utils.android.AndroidUtils;
import com.qiannuo.client.android.ui.R;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

public class LauncherActivity extends QNActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_launcher);
    }

    /**
     * onPostResume runs on every resume, so the routing below runs each time this activity returns
     * to the foreground while it is still alive.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This is the base class's two-argument runOnUiThread, passed 1500 along with the routing
        // task.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String currentVersion = AndroidUtils.getVersionName();
                // Example: stored "1.2" and installed "1.3" take the else branch, which stores
                // "1.3"; on the next run the versions match and routing starts.
                if (currentVersion.equals(SettingManager.getInstance().getLastVersion())) {
                    Account account = AccountManager.getInstance().getLoginAccount();
                    if (account.isVistor()) {
                        LoginActivity.Display(getActivity());
                    } else {
                        String action = null;
                        Intent intent = getIntent();

                        // With no intent, action stays null, so the send branch is skipped and
                        // only the notification and plain branches can apply.
                        if (intent != null) {
                            action = getIntent().getAction();
                        }
                        // A non-null push click result takes priority over the intent's action and
                        // extras.
                        XGPushClickedResult notificationResult =  XGPushManager.onActivityStarted(LauncherActivity.this.getActivity());
                            if(notificationResult != null){
                                String customContent = notificationResult.getCustomContent();
                                try {
                                    // The notification's custom content is parsed as MessageBean
                                    // JSON; if parsing throws ClientException, the user still
                                    // reaches the plain main screen.
                                    MessageBean messageBean = GsonUtils.getInstance().parse(MessageBean.class,customContent);
                                    ChatRecordBean chatRecordBean = new ChatRecordBean(new MessageMode(messageBean));
                                    MainActivity.display(mContext,chatRecordBean);
                                } catch (ClientException e) {
                                    e.printStackTrace();
                                    MainActivity.display(mContext);
                                }
                            }else if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_SEND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ClipData clipData = intent.getClipData();
                                if (clipData != null) {
                                    ClipDescription description = clipData.getDescription();
                                    // Only the first MIME type and the first item are read.
                                    // "image" is checked before "text"; a type with neither opens
                                    // nothing, but the launcher still finishes.
                                    String shareType = description.getMimeType(0);

                                    if (!TextUtils.isEmpty(shareType) && shareType.contains("image")) {
                                        ClipData.Item item = clipData.getItemAt(0);
                                        // An image is passed as its URI string in the third
                                        // argument and text in the second; the other argument is
                                        // null.
                                        String shareContent = item.getUri().toString();
                                        MyMomentAddActivity.launch(mContext, null, shareContent);
                                    } else if (!TextUtils.isEmpty(shareType) && shareType.contains("text")) {

                                        ClipData.Item item = clipData.getItemAt(0);
                                        String shareContent = item.getText().toString();
                                        MyMomentAddActivity.launch(mContext, shareContent, null);
                                    }
                                }
                            } else if (intent != null && intent.getBooleanExtra("OpenScheduleFlag",false)) {//获取bundle的值
                                PatientScheduleBean patientScheduleBean = (PatientScheduleBean) intent.getSerializableExtra("PatientScheduleBean");
                                MainActivity.display(mContext, patientScheduleBean);
                            }else {
                                MainActivity.display(mContext);
                            }
                    }
                    // Runs after every matching-version route, visitor or logged in, so the
                    // launcher leaves the back stack.
                    finish();
                } else {
                    // This branch does not call finish, so a later resume runs the check again,
                    // this time with the stored version matching.
                    SplashActivity.launch(getActivity());
                    SettingManager.getInstance().setLastVersion(currentVersion);
                }
            }
        }, 1500);
    }
}
