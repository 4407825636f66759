/*
 * Shows the account's chat records as a slidable list and, when there are none, falls back to an
 * empty picture, a QR code card or an error picture. Each chat load starts in
 * reLoadChatRecordList, from onResume, a ChatRecordEvent, a deleted record or a tap on the error
 * picture. The result goes to mMessagingListener, which counts unread messages and fills the
 * adapter, or hands over to loadPatientList, which may in turn call initCardView. showEmptyView
 * keeps one of the four views visible at a time, and initListener must have run, as
 * onActivityCreated ensures, before any load, since the loads report to the listeners it builds.
 */
package com.pelvitix.client.android.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.ChatRecordBean;
import com.pelvitix.client.android.bean.ChatRecordListBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.QRCodeBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.controller.Listener;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.controller.PatientController;
import com.pelvitix.client.android.event.ChatRecordEvent;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNFragment;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.adapter.MessageSlideAdapter;
import com.pelvitix.client.android.ui.chat.ChatActivity;
import com.pelvitix.client.android.ui.patient.PatientListActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import slidelistview.SlideListView;

public class PatientFragment extends QNFragment {
    @InjectView(R.id.fragment_empty_view)
    ImageView mEmptyView;
    @InjectView(R.id.fragment_error_view)
    ImageView mErrorView;
    @InjectView(R.id.fragment_card_view)
    LinearLayout mCardView;
    @InjectView(R.id.fragment_list)
    SlideListView mFragmentList;
    @InjectView(R.id.fragment_card_code)
    ImageView mCodeImageView;
    @InjectView(R.id.fragment_expand)
    LinearLayout mPatientExpand;

    private Account mAccount;
    /**
     * Row position that the last toMoveUnreadMessage call scrolled to, or -1 when the cycle should
     * start again from the first unread row.
     */
    private int mLastUnreadIndex = -1;
    /**
     * Positions, in list order, of the rows with unread messages; getAllUnreadIndex rebuilds it on
     * each loaded list.
     */
    private List<Integer> mUnreadMessageIndex = new ArrayList<>();
    private MessageSlideAdapter.MessageListener mChatMessageListener;
    private MessageSlideAdapter mAdapter;
    /**
     * Receives the total unread count after each load; while it is null the count is dropped.
     */
    private MessageCountListener mMessageCountListener;
    private MessagingController.MessagingListener mMessagingListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    public interface MessageCountListener {
        void onMessageCount(int messageCount);
    }

    public void setMessageCountListener(MessageCountListener messageCountListener) {
        this.mMessageCountListener = messageCountListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient, null);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Asks for the chat records of the current account with refresh flag 1; the answer comes back
     * through mMessagingListener, so initListener must already have set it.
     */
    private void reLoadChatRecordList() {
        MessagingController.getInstance().getChatRecordList(mAccount, 1, mMessagingListener);
    }

    /**
     * Builds the listeners the fragment hands out and sets clicks on the empty and error pictures;
     * it needs the injected views and is called from onActivityCreated after the account is read.
     */
    public void initListener() {

        mChatMessageListener = new MessageSlideAdapter.MessageListener() {

            @Override
            public void onDelMessage(ChatRecordBean bean) {
                MobclickAgent.onEvent(mContext, "1005");
                // The delete reports to mMessagingListener, whose delChatRecordComplete reloads
                // the list so the removed row goes away.
                MessagingController.getInstance().delChatRecordList(mAccount, bean.id, bean.type, 1, mMessagingListener);
            }

            @Override
            public void onSignReadMessage(ChatRecordBean bean) {
                MobclickAgent.onEvent(mContext, "1004");
                MessagingController.getInstance().markAllMessageAsRead(mAccount, bean.id);

            }

            @Override
            public void onSignUnreadMessage(ChatRecordBean bean) {
                MessagingController.getInstance().markMessageUnReadById(mAccount, bean.id);
            }
        };

        mMessagingListener = new MessagingController.MessagingListener() {
            @Override
            public void getMessagesStart() {

            }

            @Override
            public void getChatRecordComplete(final ChatRecordListBean chatRecordListBean, int refreshFlag) {
                super.getChatRecordComplete(chatRecordListBean, refreshFlag);

                // mContext, not getActivity(): the list may arrive after the fragment has left its activity.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the screen as it is; an empty one falls back to the
                        // patient list, which chooses between the empty picture and the QR card.
                        if (chatRecordListBean != null) {
                            if (chatRecordListBean.records.size() > 0) {
                                // Runs before the adapter receives the records, because it writes
                                // each record's unReadCount in place.
                                getAllUnreadIndex(chatRecordListBean.records);
                                showEmptyView(3);
                                // The adapter is created once and reused; later loads only swap
                                // its data.
                                if (mAdapter == null) {
                                    mAdapter = new MessageSlideAdapter(mContext, chatRecordListBean.records);
                                    mAdapter.setMessageListener(mChatMessageListener);
                                    mFragmentList.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setData(chatRecordListBean.records);
                                }
                            } else {
                                loadPatientList();
                            }
                        }
                    }
                });
            }

            @Override
            public void getChatRecordFailed() {
                // A failed chat load is handled like an empty one.
                loadPatientList();
            }

            @Override
            public void delChatRecordComplete() {
                reLoadChatRecordList();
            }

            @Override
            public void delChatRecordFailed() {
                super.delChatRecordFailed();
            }
        };

        onItemClickListener= new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the chat for the tapped record; mAdapter is set before any row exists to
                // tap.
                ChatRecordBean recordBean = (ChatRecordBean) mAdapter.getItem(position);
                ChatActivity.display(mContext, recordBean);
            }
        };

        // The empty picture leads to the full patient list, the same as the expand row.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpandPatient();
            }
        });

        // The error picture retries the chat load.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadChatRecordList();
            }
        });

    }

    /**
     * Asks the controller for each record's unread count, stores it on the record and collects the
     * positions of records that have any. For counts 0, 2, 0, 3 the positions become 1 and 3, and
     * the total passed on is 5.
     */
    private void getAllUnreadIndex(List<ChatRecordBean> data) {
        mUnreadMessageIndex.clear();
        int messageCount = 0;
        for (int i = 0; i < data.size(); i++) {
            ChatRecordBean chatRecordBean = data.get(i);
            chatRecordBean.unReadCount = MessagingController.getInstance().getChatRecordsUnReadCountByPatientId(mAccount, chatRecordBean);
            if (chatRecordBean.unReadCount > 0) {
                messageCount = messageCount + chatRecordBean.unReadCount;
                mUnreadMessageIndex.add(i);
            }
        }

        // The total is sent even when it is 0, so the listener also learns when nothing is unread.
        updateMessageCount(messageCount);
    }

    /**
     * 获取患者
     */
    private void loadPatientList() {
        // Second part of the fallback chain: reached when the chat list is empty or failed to
        // load.
        PatientController.getInstance().getPatientList(mAccount, true, new Listener<BaseDataBean<PatientBean>>(mContext) {
            @Override
            public void onComplete(boolean isCache, BaseDataBean<PatientBean> result, Object... params) {
                // An empty result marked as cached returns without changing the screen, so only a
                // fresh answer can switch to the QR card.
                if (isCache && result.data.size() == 0) {
                    return;
                }

                // Patients but no chats shows the empty picture, which opens the patient list; no
                // patients at all shows the account's QR card.
                if (result.data.size() > 0) {
                    showEmptyView(1);
                } else {
                    initCardView();
                }
                // The first-login flag is cleared before the loop, so the custom message is saved
                // on one result only.
                if (SettingManager.getInstance().getFirstLogin()) {
                    SettingManager.getInstance().setFirstLogin(false);
                    for (PatientBean patientBean : result.data) {
                        // Only the patient whose id equals this fixed value gets the custom
                        // message.
                        long welcomePatientId = 47;
                        if (welcomePatientId == patientBean.patientId) {
                            MessagingController.getInstance().saveCustomMessage(mAccount, patientBean);
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg, Object... params) {
                // A failed patient load also falls back to the QR card.
                initCardView();
                super.onFail(msg, params);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        // The account is read before initListener because every listener passes mAccount to the
        // controllers.
        mAccount = ((QNActivity) getActivity()).getLoginAccount();
        initListener();
        // onItemClickListener is created inside initListener, so it can only be set on the list
        // after that call.
        mFragmentList.setOnItemClickListener(onItemClickListener);
    }

    private void updateMessageCount(int messageCount) {
        if (mMessageCountListener != null) {
            mMessageCountListener.onMessageCount(messageCount);
        }
    }

    /**
     * 获取并显示二维码
     */
    private void initCardView() {
        // The QR code is saved with this account: a copy read now keeps what other screens changed since.
        mAccount = ((QNActivity) mContext).getLoginAccount();
        BusinessController.getInstance().getQRCodeImage(mAccount, new QNListener<QRCodeBean>(mContext) {
            @Override
            public void onFail(String msg, Object... params) {
                // A failed request shows the error picture only when the account has no stored QR
                // URL; otherwise the screen stays as it was.
                String url = mAccount.getQRCodeURL();
                if (url == null||"".equals(url)){
					showEmptyView(4);
				}
                super.onFail(msg, params);
            }

            @Override
            public void onComplete(boolean isCache, QRCodeBean result, Object... params) {
                // Shows the card first; the QR picture is then loaded into mCodeImageView from the
                // returned URL.
                showEmptyView(2);
                ImageLoaderWrapper.getDefault().displayImage(result.picUrl, mCodeImageView, new ImageLoaderWrapper.DisplayConfig.Builder().buildAlpha(87));
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each ChatRecordEvent while the fragment is
     * registered; nothing calls it by name, since EventBus finds it by reflection.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ChatRecordEvent event) {
        reLoadChatRecordList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so the list reflects chats that were read or
        // changed elsewhere.
        reLoadChatRecordList();
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onActivityCreated so that no events reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The view injector binds this to the expand row with a debounced click, and the empty picture
     * calls it as well.
     */
    @OnClick(R.id.fragment_expand)
    public void showExpandPatient() {
        MobclickAgent.onEvent(mContext, "1003");
        PatientListActivity.display(mContext);
    }

    public static PatientFragment newInstance() {
        return new PatientFragment();
    }

    /**
     * 显示聊天列表  类型1 显示神马都木有 2 显示名片信息 3显示聊天列表 4 网络异常
     */
    private void showEmptyView(int showType) {
        // Values 1 to 4 show, in order, the empty picture, the QR card, the chat list and the
        // error picture, and hide the other three; any other value changes nothing.
        switch (showType) {
            case 1:
                mEmptyView.setVisibility(View.VISIBLE);
                mFragmentList.setVisibility(View.GONE);
                mCardView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                break;
            case 2:
                mEmptyView.setVisibility(View.GONE);
                mFragmentList.setVisibility(View.GONE);
                mCardView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                break;
            case 3:

                mEmptyView.setVisibility(View.GONE);
                mFragmentList.setVisibility(View.VISIBLE);
                mCardView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                break;
            case 4:
                mEmptyView.setVisibility(View.GONE);
                mFragmentList.setVisibility(View.GONE);
                mCardView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Each call scrolls to the next unread row and wraps to the first. With unread positions 1 and
     * 3, the first call selects 1; the next finds 1 in slot 0 and selects 3; the next finds 3 in
     * the last slot and wraps back to 1.
     */
    public void toMoveUnreadMessage() {
        // With no unread rows the cycle is reset and the list scrolls to the top.
        if (mUnreadMessageIndex.size() == 0) {
            mLastUnreadIndex = -1;
            mFragmentList.setSelection(0);
        } else {
            if (mLastUnreadIndex == -1 && mUnreadMessageIndex.size() > 0) {
                mLastUnreadIndex = mUnreadMessageIndex.get(0);
            } else {
                // If the last position is no longer unread after a reload, the search finds
                // nothing and slot 0 is used, so the next slot is chosen, or slot 0 again when it
                // is the only one.
                int position = 0;
                for (int i = 0; i < mUnreadMessageIndex.size(); i++) {
                    if (mLastUnreadIndex == mUnreadMessageIndex.get(i)) {
                        position = i;
                        break;
                    }
                }
                int next = 0;
                if (position != mUnreadMessageIndex.size() - 1) {
                    next = mUnreadMessageIndex.get(position + 1);
                } else {
                    next = mUnreadMessageIndex.get(0);
                }
                mLastUnreadIndex = next;

            }
            mFragmentList.setSelection(mLastUnreadIndex);
        }
    }

}
