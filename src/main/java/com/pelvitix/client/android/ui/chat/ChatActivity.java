/*
 * Chat screen between the logged-in account and one patient, opened through display with the
 * patient's id, name and icon as extras. onCreate binds the views and registers with EventBus,
 * then runs initData, initListener and initView. initData reads the extras, restores a saved
 * draft, requests patient info and loads the messages. The list shows a cursor that reLoadMessage
 * fetches asynchronously through MessagingController and reloads on every MessageEvent. Text,
 * voice and image messages also go out through MessagingController, addressed with getPatientBean.
 * onResume and onPause register and unregister the patient, and a back press saves or deletes the
 * draft.
 */
package com.pelvitix.client.android.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.Alignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.ChatRecordBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.AudioController;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.controller.PatientController;
import com.pelvitix.client.android.db.LocalSqliteHelper;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.event.MessageEvent;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.store.LocalMessageStore;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.adapter.ChatMsgAdapter;
import com.pelvitix.client.android.ui.patient.PatientDetailsActivity;
import com.pelvitix.client.android.ui.utils.TimeUtils;
import com.pelvitix.client.android.ui.view.SoftInputView;
import com.pelvitix.client.android.ui.view.message.AudioRecordView;
import com.pelvitix.client.android.ui.view.message.MessageBar;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class ChatActivity extends QNActivity {

    /**
     * initData reads PATIENT_ID with getLongExtra and a default of 0, so display has to put it as
     * a long for the id to arrive.
     */
    public static final String PATIENT_ID = "patient_id";
    public static final String NAME = "name";
    public static final String ICON = "ICON";
    /**
     * Request and result codes checked in onActivityResult. Only REQUESTCODE is handled, and its
     * result code picks the action: CAMERA and PICTURE send an image, DEL_MESSAGE asks before
     * deleting, and RENOVATE_MESSAGE resends.
     */
    public static final int REQUESTCODE = 0;
    public static final int PICTURE = 1;
    public static final int CAMERA = -1;
    public static final int DEL_MESSAGE = 2;
    public static final int RENOVATE_MESSAGE = 3;

    /**
     * 跳转到ChatActivity
     */
    public static void display(Context context, ChatRecordBean chatRecordBean) {
        // Records an analytics event, then starts the chat with the record's id, name and icon as
        // extras.
        MobclickAgent.onEvent(context, "1009");
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(PATIENT_ID, chatRecordBean.id);
        intent.putExtra(NAME, chatRecordBean.name);
        intent.putExtra(ICON, chatRecordBean.icon);
        context.startActivity(intent);
    }

    /**
     * 跳转到ChatActivity
     */
    public static void display(Context context, PatientBean patientBean) {
        // Same as the other display method, but reads the patient's id, name and head image URL.
        MobclickAgent.onEvent(context, "1009");
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(PATIENT_ID, patientBean.patientId);
        intent.putExtra(NAME, patientBean.name);
        intent.putExtra(ICON, patientBean.headImgUrl);
        context.startActivity(intent);
    }

    /**
     * 软键盘布局
     */
    @InjectView(R.id.chat_layout)
    SoftInputView mChatLayout;
    /**
     * 消息编辑框
     */
    @InjectView(R.id.chat_message_bar)
    MessageBar mChatMessageBar;
    /**
     * 消息列表
     */
    @InjectView(R.id.chat_message_list)
    ListView mChatMessageList;
    /**
     * 录音功能
     */
    @InjectView(R.id.chat_message_audio_record)
    AudioRecordView mChatMessageAudioRecord;
    /**
     * 播放控制的view
     */
    @InjectView(R.id.chat_message_voice_title)
    LinearLayout mChatMessageVoiceTitle;
    /**
     * 播放控制viewMode
     */
    @InjectView(R.id.chat_message_voice_mode)
    RelativeLayout mChatMessageVoiceMode;


    /**
     * All four are built in initListener. initView then attaches the first three to the record
     * view, the message bar and the soft-input layout, and each adapter the activity creates
     * receives the message listener.
     */
    private AudioRecordView.AudioCompleteListener mAudioCompleteListener;//录音完成回调
    private MessageBar.TextMessageCreateListener mTextMessageCreateListener;//创建消息回调
    private SoftInputView.OnLayoutChangeListener mLayoutListener;//软键盘回调
    private ChatMsgAdapter.MessageListener mMessageListener;//消息内容回调

    /**
     * Stays null until the first asynchronous load completes. It is replaced by a new adapter
     * whenever setData returns false.
     */
    ChatMsgAdapter mAdapter;
    /**
     * 消息列表游标
     */
    private Cursor mCursor;
    /**
     * 当前登录账户的信息
     */
    private Account mAccount;
    /**
     * 患者ID
     */
    private int mPatientId;
    /**
     * 患者头像URL
     */
    private String mIconURL;
    /**
     * 患者名字
     */
    private String mPatientName;
    /**
     * 患者信息
     */
    private PatientBean mPatientBean;
    private ActionBar mActionBar;
    /**
     * Static, so it is shared by every ChatActivity instance. It holds message ids as strings
     * added by onMessageSign and is emptied from onBackPressed.
     */
    public static ArrayList<String> mVoiceSelect = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.inject(this);

        // Routes MessageEvent to onEventMainThread. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initData();
        // initListener has to run before initView, because initView hands the listener fields to
        // the views and would otherwise pass nulls.
        initListener();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the previous patient's icon and cached bean so that getPatientBean, called from
        // initActionBar, rebuilds the bean from the new extras instead of returning the old
        // patient.
        mIconURL = null;
        mPatientBean = null;
        // Without setIntent, initData's getIntent would still return the extras that first
        // launched the activity.
        setIntent(intent);
        initData();
    }

    private void initData() {
        mAccount = getLoginAccount();
        // A missing extra yields patient id 0.
        mPatientId = (int) getIntent().getLongExtra(PATIENT_ID, 0);
        //当前聊天患者账户
        MessagingController.getInstance().registerPatient(mPatientId);
        //检索当前联系人是否抽取草稿
        MessageMode message = MessagingController.getInstance().getDraftMessageWithPatientId(mAccount, mPatientId);
        // A draft is put back only when it is non-null and non-empty, which mirrors onBackPressed
        // saving non-empty text and deleting otherwise.
        if(message!=null) {
            String msg = message.msg;
            if (msg != null && !"".equals(msg)) {
                mChatMessageBar.setText(msg);
            }
        }
        mIconURL = getIntent().getStringExtra(ICON);
        mPatientName = getIntent().getStringExtra(NAME);
        // Asynchronous. Until onComplete stores the result, getPatientBean returns a bean built
        // from the intent extras. Cached and fresh results are handled the same way, and the
        // latest one wins.
        PatientController.getInstance().getPatientInfoAndRefreshById(mAccount, mPatientId, new QNListener<PatientBean>(getContext()) {
            @Override
            public void onStart(Object... args) {
                super.onStart(args);
            }

            @Override
            public void onComplete(boolean cache, PatientBean patientBean, Object... args) {
                mPatientBean = patientBean;
            }

            @Override
            public void onFail(String message, Object... args) {
                super.onFail(message, args);
            }
        });
        // Both run after the extras are read, because initActionBar takes its title from
        // getPatientBean and reLoadMessage queries by mPatientId.
        initActionBar();
        reLoadMessage(true);
    }

    private void initView() {
        // The last argument converts 200 dp to pixels for the device's density.
        mChatMessageBar.setAudioRecordView(this, mChatMessageAudioRecord, AndroidUtil.dp2px(mContext, 200));
        mChatMessageAudioRecord.setOnAudioCompleteListener(mAudioCompleteListener);
        mChatMessageBar.setOnTextMessageCreateListener(mTextMessageCreateListener);
        mChatLayout.setOnLayoutChangeListener(mLayoutListener);
    }

    private void initListener() {
        mLayoutListener = new SoftInputView.OnLayoutChangeListener() {
            @Override
            public void layoutIsChanged() {
                mChatMessageList.setSelection(mChatMessageList.getBottom());
            }
        };
        mMessageListener = new ChatMsgAdapter.MessageListener() {
            @Override
            public void onMessageRenovate(int messageId) {
                // Looks up the message in the login account's local store and resends it to the
                // current patient. A ClientException from either step shows the send-error toast
                // instead.
                LocalMessageStore messageStore = AccountManager.getInstance().getLoginAccount().getLocalMessageStore();
                try {
                    MessageMode message = messageStore.getMessageById(messageId);
                    MessagingController.getInstance().reSendMessage(mAccount, getPatientBean(), message);
                } catch (ClientException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.send_error, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onMessageSign(int messageId) {
                // The contains check keeps each id in the shared list only once, so signing the
                // same message again adds no duplicate before it is marked as displayed.
                if (!mVoiceSelect.contains("" + messageId)){
                    mVoiceSelect.add(messageId + "");
                }
                MessagingController.getInstance().markMessageAsDisplayedById(mAccount, mPatientId, messageId);
            }

            @Override
            public void onPatientIcon() {
                onClickPatientIcon();
            }
        };

        // Returning false lets the list still scroll and handle clicks after the keyboard is
        // hidden.
        mChatMessageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidUtil.hideKeyBoard(mContext, v);
                return false;
            }
        });
        mAudioCompleteListener = new AudioRecordView.AudioCompleteListener() {
            @Override
            public void onStopAnim() {
                if (mAdapter != null) {
                    mAdapter.stop();
                }
            }

            @Override
            public void onAudioComplete(final Uri uri, final int recordTime) {
                // A recordTime below 1 only shows a toast, posted through runOnUiThread. Otherwise
                // the duration is sent as the string of recordTime times 1000, so 3 goes out as
                // "3000".
                if (recordTime < 1) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(mContext, "录音时间过短",Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    MobclickAgent.onEvent(mContext, "1013");
                    MobclickAgent.onEvent(mContext, "1014", "" + recordTime);
                    MessagingController.getInstance().sendVoiceMessageToPatient(mAccount, getPatientBean(), uri.toString(), "" + (recordTime * 1000));
                }
            }
        };
        mTextMessageCreateListener = new MessageBar.TextMessageCreateListener() {
            @Override
            public boolean onPicPickerButtonClicked() {
                // Jumps to the last message and returns false.
                mChatMessageList.setSelection(mAdapter.getCount() - 1);
                return false;
            }

            @Override
            public void onTextMessageCreate(String text) {
                MobclickAgent.onEvent(mContext, "1011");
                MessagingController.getInstance().sendTextMessageToPatient(mAccount, getPatientBean(), text);
            }
        };
    }

    /**
     * Builds one entry per cursor row, in row order. An entry is a formatted label when the row's
     * time is more than INTERVAL_TIME past the last labelled row, and null otherwise.
     * lastLabelTime starts at 0, so the first row gets a label when its time exceeds the interval.
     * For example, with an interval of 300000, times 1000000, 1100000 and 1400001 give label,
     * null, label. An empty cursor gives an empty list.
     */
    private List<String> getAllTimes() {
        long lastLabelTime = 0;
        List<String> list = new ArrayList<>();
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            Long time = mCursor.getLong(mCursor.getColumnIndex("time"));
            if (time - lastLabelTime > ChatMsgAdapter.INTERVAL_TIME) {
                lastLabelTime = time;
                list.add(TimeUtils.getChatTime(time));
            } else {
                list.add(null);
            }
            mCursor.moveToNext();
        }
        return list;
    }

    /**
     * Collects the attachment column of rows whose type is 2, in row order. Other rows add
     * nothing, so the list's length is the count of such rows rather than the cursor's row count.
     */
    private ArrayList<String> getAllImageUrl() {
        ArrayList<String> list = new ArrayList<>();
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            Integer type = mCursor.getInt(mCursor.getColumnIndex("type"));
            if (type == 2) {
                String imgSrc = mCursor.getString(mCursor.getColumnIndex("attachment"));
                list.add(imgSrc);
            }
            mCursor.moveToNext();
        }
        return list;
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        //支持自定义标题栏
        PatientBean patientBean = getPatientBean();
        // The title comes from getPatientBean, which may still be the bean built from the intent
        // extras because the patient request is asynchronous.
        initBackActionbar(patientBean.name);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * EventBus calls this on the main thread for every MessageEvent, and each call reloads the
     * whole list and then scrolls to its end.
     */
    public void onEventMainThread(MessageEvent event) {
        reLoadMessage(true);
    }

    private void reLoadMessage(final boolean select) {

        // Requests up to 2000 messages from offset 0 for this patient. All cursor, adapter and
        // list work in the callback is posted through runOnUiThread before it touches the views.
        MessagingController.getInstance().getMessagesCursorForUser(mAccount, mPatientId, 2000, 0, new MessagingController.MessagingListener() {
            @Override
            public void getMessagesComplete(LocalSqliteHelper localSqliteHelper, final Cursor cursor, int flag) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Time labels and image URLs are recomputed from the new cursor on every
                        // load, because both depend on its rows.
                        mCursor = cursor;
                        if (mAdapter == null) {
                            mAdapter = new ChatMsgAdapter(mContext, mCursor, getAllTimes(), getAllImageUrl(), getPatientBean(), mChatMessageVoiceTitle, mChatMessageVoiceMode);
                            mAdapter.setOnMessageListener(mMessageListener);
                            mChatMessageList.setAdapter(mAdapter);
                            mChatMessageList.setSelection(mAdapter.getCount() - 1);
                        } else {
                            List<String> times= getAllTimes();
                            ArrayList<String> imgList=getAllImageUrl();
                            // setData reuses the existing adapter. If it returns false, a new
                            // adapter is built from the lists already computed and given the same
                            // message listener.
                            boolean succceed=mAdapter.setData(times, mPatientBean, imgList,mCursor);
                            if (!succceed){
                                mAdapter = new ChatMsgAdapter(mContext, mCursor, times, imgList, getPatientBean(), mChatMessageVoiceTitle, mChatMessageVoiceMode);
                                mAdapter.setOnMessageListener(mMessageListener);
                                mChatMessageList.setAdapter(mAdapter);
                            }
                        }
                        // When select is true, the list jumps to the last row after 500 ms, so the
                        // jump runs after the adapter change. The delete path passes false, which
                        // keeps the current scroll position.
                        if (select) {
                            mChatMessageList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mChatMessageList.setSelection(mAdapter.getCount() - 1);
                                }
                            }, 500);
                        }
                    }
                });
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item leads to the same patient action as tapping the icon, and the item
            // is still passed on to the superclass.
            onClickPatientIcon();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onClickPatientIcon() {
        MobclickAgent.onEvent(mContext, "1010");
        // A patient state of 1 shows the chat_content toast. Any other state opens
        // PatientDetailsActivity with the current bean.
        if (getPatientBean().state == 1) {
            Toast.makeText(mContext, R.string.chat_content, Toast.LENGTH_SHORT).show();
        } else {
            PatientDetailsActivity.display(this, getPatientBean());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mCursor is null when no load finished before the activity was destroyed.
        if (mCursor != null) {
            mCursor.close();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The shared voice selection is cleared only on the back-press path; the cursor is also
        // closed in onDestroy.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCursor != null) {
                    mCursor.close();
                }
                mVoiceSelect.clear();
            }
        }, 100);
        //离开聊天时抽草稿
        String msg = mChatMessageBar.getText();
        if(msg!=null&&!"".equals(msg)) {
            MessagingController.getInstance().saveDraftMessage(mAccount, getPatientBean(), msg);
        }
        else{
            MessagingController.getInstance().deleteDraftMessageByPatientId(mAccount, getPatientBean());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, marking all of this patient's messages as read and
        // registering the patient again after onPause.
        MessagingController.getInstance().markAllMessageAsReadWithoutRefresh(mAccount, mPatientId);
        MessagingController.getInstance().registerPatient(mPatientId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE:
                switch (resultCode) {
                    // CAMERA and PICTURE both send the result's "uri" extra as an image message
                    // and differ only in the analytics event. data must be non-null for these
                    // codes.
                    case CAMERA:
                        MobclickAgent.onEvent(mContext, "1016");
                        MessagingController.getInstance().sendImageMessageToPatient(mAccount,getPatientBean(),data.getStringExtra("uri"));
                        break;
                    case PICTURE:
                        MobclickAgent.onEvent(mContext, "1015");
                        MessagingController.getInstance().sendImageMessageToPatient(mAccount,getPatientBean(),data.getStringExtra("uri"));
                        break;
                    case DEL_MESSAGE:
                        showDelDialog(data);
                        break;
                    case RENOVATE_MESSAGE:
                        LocalMessageStore messageStore = AccountManager.getInstance().getLoginAccount().getLocalMessageStore();
                        try {
                            // Same resend path as onMessageRenovate, with the id read from the
                            // "messageId" extra and defaulting to -1.
                            MessageMode message = messageStore.getMessageById(data.getIntExtra("messageId", -1));
                            MessagingController.getInstance().reSendMessage(mAccount, getPatientBean(), message);
                        } catch (ClientException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, R.string.send_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio playback and the adapter's playback whenever the screen leaves the
        // foreground, and unregisters the patient until onResume registers it again.
        AudioController.getInstance().stopAudioPlay();
        // Pairs with registerPatient in initData and onResume.
        MessagingController.getInstance().unRegisterPatient();
        if (mAdapter != null) {
            mAdapter.stop();
        }
    }

    private void showDelDialog(final Intent data) {
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(mContext);
        materialDialogBuilder.title(R.string.del_msg);
        materialDialogBuilder.contentAlignment(Alignment.LEFT);
        materialDialogBuilder.contentSize(14);
        materialDialogBuilder.content(R.string.dialog_content_del);
        materialDialogBuilder.positiveText(R.string.del);
        materialDialogBuilder.negativeText(R.string.cancel);
        materialDialogBuilder.callback(new MaterialDialog.SimpleCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // The message is deleted only after the positive button is pressed. On completion
                // the list reloads with select false, so the scroll position is not moved to the
                // end.
                MessagingController.getInstance().deleteMessageById(mAccount, getPatientBean(), data.getIntExtra("messageId", -1), 1, new MessagingController.MessagingListener() {
                    @Override
                    public void delMessageComplete() {
                        reLoadMessage(false);
                    }
                });
            }
        });
        MaterialDialog materialDialog = materialDialogBuilder.build();
        materialDialog.show();
    }

    /**
     * Returns the fetched patient once onComplete has stored it. Until then it builds one bean
     * from mPatientId, mIconURL and mPatientName and caches it, so later calls return that same
     * object until the fetch replaces it or onNewIntent clears it.
     */
    public PatientBean getPatientBean() {
        if (mPatientBean == null) {
            mPatientBean = new PatientBean();
            mPatientBean.patientId = mPatientId;
            mPatientBean.headImgUrl = mIconURL;
            mPatientBean.name = mPatientName;
        }
        return mPatientBean;
    }
}
