/*
 * Shows a screen-wide panel of five share icons; tapping one hands the share to the ShareManager
 * singleton for that platform and closes the screen. onCreate hides the action bar, installs the
 * inflated panel, then calls ButterKnife.inject, which fills the @InjectView fields and routes
 * clicks to the @OnClick methods. inject must come after setContentView, or the required views
 * cannot be found. A touch that no view handles also closes the screen.
 */
package com.pelvitix.client.android.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelvitix.client.android.ui.QNActivity;
import com.qiannuo.client.android.ui.R;

public class ShareActivity extends QNActivity {

    @InjectView(R.id.share_we_chat)
    ImageView mShareWeChat;
    @InjectView(R.id.share_we_chat_moment)
    ImageView mShareWeChatMoment;
    @InjectView(R.id.share_qq)
    ImageView mShareQq;
    @InjectView(R.id.share_qzone)
    ImageView mShareQzone;
    @InjectView(R.id.share_sina_weibo)
    ImageView mShareSinaWeibo;
    public static void launch(Context context) {
        // The intent comes from the base class helper getLaunchIntent, so any extras or flags it
        // adds apply here too.
        Intent intent = getLaunchIntent(context, ShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(getView());
        ButterKnife.inject(this);
    }

    /**
     * The panel is inflated with no parent, so it has no layout params of its own; they are set
     * here. Width is the default display's pixel width, e.g. 1080 on a 1080-pixel-wide screen, and
     * height wraps the content.
     */
    private View getView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;// 宽
        View view = View.inflate(mContext, R.layout.activity_share, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Each click method starts the share and then calls finish right after that call returns, so
     * the panel closes whatever the share does next.
     */
    @OnClick(R.id.share_we_chat) void shareWeChatClick(){
        ShareManager.getInstance().shareWeChat();
        finish();
    }
    @OnClick(R.id.share_we_chat_moment) void shareWeChatMomentClick(){
        ShareManager.getInstance().shareWeChatMoment();
        finish();
    }
    @OnClick(R.id.share_qq) void shareQqClick(){
        ShareManager.getInstance().shareQQ();
        finish();
    }
    @OnClick(R.id.share_qzone) void shareQzoneClick(){
        ShareManager.getInstance().shareQZone();
        finish();
    }
    @OnClick(R.id.share_sina_weibo) void shareSinaWeiboClick(){
        ShareManager.getInstance().shareSiNaWeiBo();
        finish();
    }

    /**
     * Android only calls this for touches that no view under them handled, so a tap outside the
     * icons dismisses the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }
}
