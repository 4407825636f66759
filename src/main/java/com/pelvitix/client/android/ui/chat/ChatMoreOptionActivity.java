/*
 * Shows a full-width panel of actions for one chat message: forward, copy, delete and renovate.
 * display starts it for a result with the message id. onCreate builds the layout, injects the
 * views and wires the listeners, then initView loads the message from the logged-in account's
 * local store and shows only the actions that suit its type and status. Delete and renovate finish
 * with a ChatActivity result code and the message id, leaving the actual work to the caller.
 * Forward and copy act here and finish without setting a result. A touch that no view consumes
 * closes the panel.
 */
package com.pelvitix.client.android.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.store.LocalMessageStore;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.patient.PatientSelectActivity;
import com.pelvitix.client.android.utils.android.AndroidUtils;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

public class ChatMoreOptionActivity extends QNActivity {

    @InjectView(R.id.chat_more_forward) LinearLayout mChatMoreForward;
    @InjectView(R.id.chat_more_copy) LinearLayout mChatMoreCopy;
    @InjectView(R.id.chat_more_del) LinearLayout mChatMoreDel;
    @InjectView(R.id.chat_more_renovate) LinearLayout mChatMoreRenovate;
    @InjectView(R.id.layout) LinearLayout mLayout;
    private MessageMode mMessageMode;
    /**
     * Holds -1 when the intent carries no id; in that case no message is loaded and mMessageMode
     * stays null.
     */
    private int mMessageId;
    /**
     * Set only for type 1 messages, which are also the only ones that show the copy action.
     */
    private String mText;

    /**
     * The caller receives the outcome in onActivityResult under ChatActivity.REQUESTCODE.
     */
    public static void display(Activity ctx, int messageId) {
        Intent intent = new Intent(ctx, ChatMoreOptionActivity.class);
        intent.putExtra("messageId", messageId);
        ctx.startActivityForResult(intent, ChatActivity.REQUESTCODE);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        // The view is inflated with no parent, so its root layout attributes are dropped; explicit
        // params with the screen's pixel width make the panel span the full width.
        View rootView = View.inflate(mContext, R.layout.activity_chat_more_option, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        setContentView(rootView);
        // Must run after setContentView, because the injector finds the views inside the content
        // that was just set.
        ButterKnife.inject(this);
        initListener();
        initView();
    }

    private void initView() {
        mMessageId = getIntent().getIntExtra("messageId",-1);
        // With no id, every action keeps the visibility given in the layout file.
        if(mMessageId != -1){
            LocalMessageStore store = AccountManager.getInstance().getLoginAccount().getLocalMessageStore();
            try {
                mMessageMode = store.getMessageById(mMessageId);
                // For example, a type 1 message with status -1 shows copy, renovate and forward,
                // while a type 3 message hides forward.
                if(mMessageMode.type == 1){
                    mChatMoreCopy.setVisibility(View.VISIBLE);
                    mText = mMessageMode.msg;
                }else{
                    mChatMoreCopy.setVisibility(View.GONE);
                }
                if(mMessageMode.status == -1){
                    mChatMoreRenovate.setVisibility(View.VISIBLE);
                }else{
                    mChatMoreRenovate.setVisibility(View.GONE);
                }
                if(mMessageMode.type == 3){
                    mChatMoreForward.setVisibility(View.GONE);
                }else{
                    mChatMoreForward.setVisibility(View.VISIBLE);
                }
            } catch (ClientException e) {
                e.printStackTrace();
                // No message was loaded, so there is nothing to copy or forward.
                mChatMoreCopy.setVisibility(View.GONE);
                mChatMoreForward.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        // Swallows clicks so that taps on the panel do not close the activity
        mLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // Hands the loaded message to PatientSelectActivity and closes without setting a result
        // for the chat screen.
        mChatMoreForward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each action reports its own event id to Umeng analytics before acting.
                MobclickAgent.onEvent(mContext, "1023");
                PatientSelectActivity.display((Activity) mContext,mMessageMode);
                finish();
            }
        });
        mChatMoreCopy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "1024");
                AndroidUtils.copyText(mContext,mText);
                finish();
            }
        });
        // Nothing is deleted here; the id goes back with DEL_MESSAGE, and the caller acts on that
        // result.
        mChatMoreDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "1026");
                Intent intent = new Intent();
                intent.putExtra("messageId",mMessageId);
                setResult(ChatActivity.DEL_MESSAGE,intent);
                finish();
            }
        });
        mChatMoreRenovate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "1025");
                Intent intent = new Intent();
                intent.putExtra("messageId",mMessageId);
                setResult(ChatActivity.RENOVATE_MESSAGE,intent);
                finish();
            }
        });
    }

    /**
     * An Activity only receives touches that no view consumed, and mLayout swallows its own
     * clicks, so only taps outside the panel reach this and close the activity.
     */
    @Override
    public boolean onTouchEvent(
            MotionEvent event) {
        finish();
        return true;
    }
}
