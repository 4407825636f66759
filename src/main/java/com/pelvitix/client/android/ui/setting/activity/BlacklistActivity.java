/*
 * Lists blacklisted patients for the logged-in account and lets rows be removed. onCreate binds
 * views, adds a spacer footer to the list, wires the error image to retry, then requests up to
 * 1000 entries from PatientController. The listener shows a progress dialog while loading, then
 * either installs a BlackListAdapter or switches to the empty or error image. showEmptyView keeps
 * one of list, empty image and error image visible at a time, and the screen closes when the
 * adapter reports a delete count of zero.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.PatientController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.adapter.BlackListAdapter;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;

import java.util.List;

import slidelistview.SlideListView;

public class BlacklistActivity extends QNActivity {

    public static void launch(Context context){
        Intent intent = getLaunchIntent(context, BlacklistActivity.class);
        context.startActivity(intent);
    }

    /**
     * A plain footer row appended below the list and also handed to each adapter.
     */
    TextView mFooterView;

    /**
     * Created once in initView and reused for every load, including retries.
     */
    private ProgressDialog mProgressDialog;

    @InjectView(R.id.back_list_list_view)
    SlideListView mListView;

    @InjectView(R.id.black_list_empty_view)
    ImageView mEmptyView;

    @InjectView(R.id.black_list_error_view)
    ImageView mErrorView;

    /**
     * The last list returned by the server, replaced on each successful load.
     */
    private List<PatientBean> mPatients;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_black_list);
        ButterKnife.inject(this);
        initBackActionbar(getString(R.string.title_blacklist));
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // The footer is created in code rather than injected, and it must exist before initData
        // hands it to the adapter.
        mFooterView = new TextView(this);
        mProgressDialog = new ProgressDialog(this);
        // The footer is 72 dp converted to pixels for the screen density, with its content placed
        // at the bottom centre.
        mFooterView.setHeight(AndroidUtil.dp2px(mContext, 72.0F));
        mFooterView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The footer is added before any adapter is set, because older ListView versions reject
        // addFooterView after setAdapter.
        mListView.addFooterView(mFooterView);
    }

    private void initListener() {
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the list area again before reloading, and the progress dialog covers the
                // wait.
                showEmptyView(3);
                initData();
            }
        });
    }

    private void initData() {
        // Fetches page 1 with a page size of 1000, so entries beyond the first 1000 are not
        // requested.
        PatientController.getInstance().getBlackPatientList(getLoginAccount(), 1, 1000, new QNListener<BaseDataBean<PatientBean>>(getContext()) {
            @Override
            public void onFail(String msg, Object... params) {
                // Dismisses the dialog shown in onStart, then shows the message and the tappable
                // error image.
                mProgressDialog.dismiss();
                ToastUtils.show(mContext, msg);
                showEmptyView(2);
                super.onFail(msg, params);
            }

            @Override
            public void onComplete(boolean isCache, BaseDataBean<PatientBean> result, Object... params) {
                mPatients = result.data;
                // An empty result shows the empty image instead of an empty list.
                if(mPatients.size() > 0){
                    showEmptyView(3);
                    // A new adapter is built on every successful load, so a retry replaces the old
                    // one.
                    BlackListAdapter adapter = new BlackListAdapter(mContext, mPatients, mFooterView);
                    adapter.setOnDeleteBlacklistListener(new BlackListAdapter.DeleteBlacklistListener() {
                        @Override
                        public void onDelete(int count) {
                            // The screen closes only when the adapter reports a count of zero.
                            if(count == 0){
                                finish();
                            }
                        }
                    });
                    mListView.setAdapter(adapter);
                }else{
                    showEmptyView(1);
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onStart(Object... params) {
                // Shows the progress dialog with a loading message before the request runs.
                mProgressDialog.setMessage("加载中...");
                mProgressDialog.show();
            }
        });
    }

    /**
     * Chooses which view is visible. 1 shows the empty image, 2 shows the error image and 3 shows
     * the list, while any other value changes nothing.
     */
    private void showEmptyView(int showType){
        switch (showType){
            case 1:
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                break;
            case 2:
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                break;
            case 3:
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                break;
        }
    }
}
