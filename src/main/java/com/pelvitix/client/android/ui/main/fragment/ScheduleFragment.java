/*
 * Shows the signed-in account's schedule list, fetched with the current day's date value, and lets
 * the user add, edit and delete entries. onCreateView inflates the layout and injects the three
 * views; onActivityCreated then builds the progress dialog and footer, wires the listeners and
 * starts the first load. initData drives everything after that. Its callbacks pick one of the
 * list, empty or error views through showEmptyView, create or refresh the adapter, and register
 * alarms. Scrolling to the footer and retrying from the error image both call initData again.
 * mData holds the latest result and is shared by the item-click handler and delSchedule.
 */
package com.pelvitix.client.android.ui.main.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.BaseApplication;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNFragment;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.adapter.ScheduleListAdapter;
import com.pelvitix.client.android.ui.alarm.AlarmsManager;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivity;
import com.pelvitix.client.android.ui.utils.DialogUtils;
import com.pelvitix.client.android.utils.android.AndroidDateUtils;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import slidelistview.SlideListView;

public class ScheduleFragment extends QNFragment {

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    public ScheduleFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_schedule, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because the load callbacks use mProgressDialog and
        // mFooterView.
        initView();
        initListener();
        // The first load shows the progress dialog and passes flush as true.
        initData(true, true);
    }

    @InjectView(R.id.schedule_listview)
    SlideListView mListView;

    /**
     * The latest list accepted by initData. Item clicks index into it by list position, and
     * deletes remove from it.
     */
    private List<PatientScheduleBean> mData;
    private ProgressDialog mProgressDialog;
    private ScheduleListAdapter mAdapter;

    @InjectView(R.id.schedule_list_empty_view)
    ImageView mEmptyView;

    @InjectView(R.id.schedule_list__error_view)
    ImageView mErrorView;
    /**
     * Last row of the list, showing the loading or no-more text. Because it is always last, its
     * position is getCount() - 1.
     */
    private TextView mFooterView;

    private void initView() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.loading));
        mFooterView = new TextView(mContext);
        // The 64 dp height is converted to pixels for this screen's density.
        mFooterView.setHeight(AndroidUtil.dp2px(mContext, 64));
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setEnabled(false);
        // Added here, before initData sets any adapter, as older ListView versions require.
        mListView.addFooterView(mFooterView);
    }

    private void initListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Fires when scrolling stops with the footer in view. For example, 5
                        // schedules plus the footer give a count of 6, so last visible position 5
                        // starts a load.
                        if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                            mFooterView.setText(getString(R.string.loading));
                            // Reloads the whole list without the dialog and without flush. The
                            // onComplete branch compares counts to decide whether to show the
                            // no-more text.
                            loadMoreSchedule();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LIST_SHOW_INIT equals LIST_SHOW_LIST, so the list view comes back before the
                // retry. A failing retry switches to the error view again.
                showEmptyView(LIST_SHOW_INIT);
                initData(true, true);
            }
        });
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty image doubles as an add button and opens the editor with no bean.
                ScheduleAddOrEditActivity.launch(mContext, ScheduleAddOrEditActivity.OpenType.Add, null);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(mContext, "1044");
                // The footer's position has no entry in mData. Other positions map straight to
                // mData indices because the list has no header.
                if (position != mListView.getCount() - 1) {
                    ScheduleAddOrEditActivity.launch(mContext, ScheduleAddOrEditActivity.OpenType.Edit, mData.get(position));
                }
            }
        });
    }

    private void loadMoreSchedule() {
        initData(false, false);
    }

    /**
     * Asks for confirmation first and deletes on the server. Only a completed delete removes the
     * bean locally and refreshes the adapter. A failure shows the message and keeps the row.
     */
    private void delSchedule(final PatientScheduleBean bean) {
        MobclickAgent.onEvent(BaseApplication.app, "1045");
        DialogUtils.showDeleteDialog(mContext, new MaterialDialog.SimpleCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
                BusinessController.getInstance().deleteSchedule(AccountManager.getInstance().getLoginAccount(), bean.id, new QNListener<BaseBean<?>>(mContext) {
                    @Override
                    public void onFail(String msg, Object... params) {
                        ToastUtils.show(mContext, msg);
                        super.onFail(msg, params);
                    }

                    @Override
                    public void onComplete(boolean isCache, BaseBean<?> result, Object... params) {
                        // Removes the first entry equal to bean. When the adapter then reports
                        // zero rows, the empty image replaces the list.
                        mData.remove(bean);
                        mAdapter.notifyDataSetChanged();
                        if (mAdapter.getCount() == 0) {
                            showEmptyView(LIST_SHOW_EMPTY);
                        }
                    }
                });
            }
        });
    }

    private static final int LIST_SHOW_EMPTY = 1;
    private static final int LIST_SHOW_ERROR = 2;
    private static final int LIST_SHOW_LIST = 3;
    /**
     * The initial state is the list, not the empty or error image.
     */
    private static final int LIST_SHOW_INIT = LIST_SHOW_LIST;

    /**
     * Public entry point for the host to open the add screen.
     */
    public void addSchedule() {
        MobclickAgent.onEvent(mContext, "1046");
        ScheduleAddOrEditActivity.launch(mContext, ScheduleAddOrEditActivity.OpenType.Add, null);
    }

    /**
     * setSelection(0) jumps straight to the first row.
     */
    public void gotoTop() {
        mListView.setSelection(0);
    }

    /**
     * 显示空列表、错误页或列表
     */
    private void showEmptyView(int showType) {
        // Exactly one of the three views is visible for the known types; any other value changes
        // nothing.
        switch (showType) {
            case LIST_SHOW_EMPTY:
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                break;
            case LIST_SHOW_ERROR:
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                break;
            case LIST_SHOW_LIST:
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * showProgressDialog only controls whether onStart shows the dialog; flush is passed through
     * to getScheduleList. Nothing happens while mListView is null, that is, before injection or
     * after reset.
     */
    public void initData(final boolean showProgressDialog, boolean flush) {
        if (mListView != null) {
            BusinessController.getInstance().getScheduleList(AccountManager.getInstance().getLoginAccount(), AndroidDateUtils.getCurrentDateLongByDay(), flush, new QNListener<BaseDataBean<PatientScheduleBean>>(mContext) {
                @Override
                public void onFail(String msg, Object... params) {
                    MobclickAgent.onEvent(mContext, "1043");
                    mProgressDialog.dismiss();
                    // The error image appears only when no rows are shown yet. Otherwise the
                    // existing list stays and the message appears as a toast.
                    if (mAdapter == null || mAdapter.getCount() == 0) {
                        showEmptyView(LIST_SHOW_ERROR);
                    } else {
                        showEmptyView(LIST_SHOW_LIST);
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                    super.onFail(msg, params);
                }

                @Override
                public void onComplete(boolean isCache, BaseDataBean<PatientScheduleBean> result, Object... params) {
                    // an empty cached result is ignored; wait for the network result
                    if (!isCache || result.data.size() != 0) {
                        // Every accepted result replaces mData.
                        mData = result.data;
                        // Every accepted result dismisses the dialog, whether it was shown or not.
                        mProgressDialog.dismiss();
                        if (mData.size() > 0) {
                            showEmptyView(LIST_SHOW_LIST);
                            // Alarms are registered for every accepted non-empty result, cached
                            // ones included.
                            AlarmsManager.getInstance().batchRegScheduleAlarm(mData);
                            // The adapter and its delete listener are created on the first
                            // non-empty result for each list view (a recreated view has none).
                            // Later results go through updateData.
                            if (mAdapter == null || mListView.getAdapter() == null) {
                                mAdapter = new ScheduleListAdapter(mContext, mData);
                                mListView.setAdapter(mAdapter);
                                mAdapter.setDelButtonListener(new ScheduleListAdapter.onDelButtonListener() {
                                    @Override
                                    public void onDel(PatientScheduleBean bean) {
                                        delSchedule(bean);
                                    }
                                });
                            } else {
                                // Checked before updateData changes the count. A reload that
                                // returns as many items as the adapter already shows means nothing
                                // new, so the footer switches to no_more_schedule. This goes
                                // through MainActivity's two-argument runOnUiThread with 500.
                                if (result.data.size() == mAdapter.getCount()) {
                                    ((MainActivity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mFooterView.setText(R.string.no_more_schedule);
                                        }
                                    }, 500);
                                }
                                mAdapter.updateData(result.data);
                            }
                        } else {
                            // An accepted empty result shows the empty image and leaves any
                            // existing adapter untouched.
                            showEmptyView(LIST_SHOW_EMPTY);
                        }
                    }
                }

                @Override
                public void onStart(Object... params) {
                    if (showProgressDialog) {
                        mProgressDialog.show();
                    }
                }
            });
        }
    }
}
