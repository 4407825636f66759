/*
 * Patient picker that runs in one of two modes taken from the launching intent. Mode 1 returns the
 * tapped patient to the caller. Mode 2 asks for confirmation, forwards a stored message to the
 * tapped patient and opens a chat with them. Both modes load the list through
 * PatientController.getPatientList into a PatientSelectAdapter that shares a footer view with the
 * list. onCreate must bind the views and add the footer before initData installs the adapter.
 */
package com.pelvitix.client.android.ui.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.Alignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.controller.PatientController;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.adapter.PatientSelectAdapter;
import com.pelvitix.client.android.ui.chat.ChatActivity;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.qiannuo.client.android.ui.R;

public class PatientSelectActivity extends QNActivity{

    private ActionBar mActionBar;

    @InjectView(R.id.patient_title)
    LinearLayout mPatientTitle;

    @InjectView(R.id.patient_list)
    ListView mPatientList;

    private PatientSelectAdapter mPatientSelectAdapter;

      private LinearLayout mFooterView;

    private Account mAccount;

    /**
     * Stays -1 when the extra is absent, as it is in mode 2. In mode 1 it is passed to the
     * adapter.
     */
    private int mPatientId;

    /**
     * 1 means pick and return, which is the default when no "mode" extra is present. 2 means
     * forward a message.
     */
    private int mMode;

    private MessageMode mMessageMode;

    /**
     * No "mode" extra is set, so the screen runs in mode 1 and is started for result with request
     * code 100.
     */
    public static void display(Activity context,int patientId) {
        Intent i = new Intent(context,PatientSelectActivity.class);
        i.putExtra("patientId", patientId);
        context.startActivityForResult(i, 100);
    }

    /**
     * Mode 2 is started without a result, because the screen ends by opening a chat rather than
     * returning data.
     */
    public static void display(Activity context,MessageMode messageMode) {
        Intent i = new Intent(context,PatientSelectActivity.class);
        i.putExtra("mode", 2);
        i.putExtra("messageMode", messageMode);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_select);
        ButterKnife.inject(this);
        initActionBar();
        initView();
        initData();
    }

    private void initView() {
        mFooterView = (LinearLayout) View.inflate(mContext,
                R.layout.title_layout, null);
        AbsListView.LayoutParams pl = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AndroidUtil.dp2px(mContext, 64.0F));
        mFooterView.setLayoutParams(pl);
        // Added before initData sets the adapter. On older platform versions ListView accepts
        // footers only before setAdapter.
        mPatientList.addFooterView(mFooterView);
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_dark));
        mActionBar.setTitle(R.string.select_patient);
        mActionBar.setLogo(R.drawable.icon_actionbar_back_white);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void initData() {
        mAccount = getLoginAccount();
        Intent intent = this.getIntent();
        mPatientId = intent.getIntExtra("patientId", -1);
        mMode = intent.getIntExtra("mode",1);
        mMessageMode = (MessageMode) intent.getSerializableExtra("messageMode");
        if (mMode == 2) {
            // Mode 2 hides the title row, which is shown only when picking a patient to return.
            mPatientTitle.setVisibility(View.GONE);
        }
        PatientController.getInstance().getPatientList(mAccount,true, new QNListener<BaseDataBean<PatientBean>>(getContext()) {
            @Override
            public void onStart(Object... params) {
                super.onStart(params);
            }

            @Override
            public void onComplete(boolean isCache, BaseDataBean<PatientBean> result, Object... params) {
                super.onComplete(isCache, result, params);
                // The adapter is created once, on the first result. Any later completion only
                // replaces its data, so the list's adapter and footer stay the same.
                if (mPatientSelectAdapter != null) {
                    mPatientSelectAdapter.setData(result.data);
                } else {
                    if (mMode == 1) {
                        mPatientSelectAdapter = new PatientSelectAdapter(PatientSelectActivity.this.mContext, result.data,mPatientId, mFooterView);
                        mPatientList.setAdapter(mPatientSelectAdapter);
                    } else {
                        mPatientSelectAdapter = new PatientSelectAdapter(PatientSelectActivity.this.mContext, result.data, mFooterView);
                        mPatientList.setAdapter(mPatientSelectAdapter);
                    }
                }
            }

            @Override
            public void onFail(String msg, Object... params) {
                super.onFail(msg, params);
            }
        });

        mPatientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null check skips rows, such as the footer, for which the adapter returns no
                // patient.
                PatientBean patientBean = (PatientBean) mPatientSelectAdapter.getItem(position);
                if (patientBean != null) {
                    if (mMode == 1) {
                        Intent i = new Intent();
                        i.putExtra("patient", patientBean);
                        // The result code is 100 rather than RESULT_OK. The caller reads the
                        // chosen bean from the "patient" extra.
                        setResult(100, i);
                        finish();
                    } else {
                        showForwardDialog(patientBean);
                    }
                }
            }
        });
    }

    private void showForwardDialog(final PatientBean bean) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.forward_text);
        builder.contentAlignment(Alignment.LEFT);
        builder.contentSize(14);
        // The confirmation text names the patient the message will go to.
        builder.content("确定发送至 " + bean.name + " ?");
        builder.positiveText(R.string.send);
        builder.negativeText(R.string.cancel);
        builder.callback(new MaterialDialog.SimpleCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Without a message from the launching intent, confirming does nothing and the
                // screen stays open.
                if (mMessageMode != null) {
                    // The message is forwarded by its _id. The chat with that patient then opens
                    // and this picker closes.
                    MessagingController.getInstance().forWardMessage(mAccount,bean,mMessageMode._id);
                    ChatActivity.display(mContext, bean);
                    finish();
                }
            }
        });
        builder.build().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_patient_list, menu);
        // The shared patient-list menu is reused with its add-patient item hidden.
        menu.findItem(R.id.menu_item_patient_add).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }
}
