/*
 * Lets the user pick one of two voice playback types, stored in SettingManager as 0 or 1. Each
 * click handler saves its type and shows only its own indicator image. onCreate reuses these
 * handlers to show the stored choice, so any stored value other than 0 is shown as type 1.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

public class VoiceTypeActivity extends QNActivity {

    @InjectView(R.id.voice_type_img_0)
    ImageView mVoiceTypeImg0;

    @InjectView(R.id.voice_type_img_1)
    ImageView mVoiceTypeImg1;

    public static void launch(Context context) {
        Intent intent = getLaunchIntent(context, VoiceTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_type);
        ButterKnife.inject(this);

        initBackActionbar("语音播放设置");

        // Calling a handler here also writes the value back. A stored 1 sends no analytics event,
        // because type1Click sees the type is already 1. A stored value such as 2 is rewritten as
        // 1 and does send the event.
        if(SettingManager.getInstance().getVoiceType()==0)
            type0Click();
        else
            type1Click();
    }

    @OnClick(R.id.voice_type_layout_0)
    void type0Click(){
        SettingManager.getInstance().setVoiceType(0);
        mVoiceTypeImg0.setVisibility(View.VISIBLE);
        mVoiceTypeImg1.setVisibility(View.GONE);
    }

    @OnClick(R.id.voice_type_layout_1)
    void type1Click(){
        // The event is sent only on an actual switch to type 1, for example from 0. Repeated taps
        // on type 1 send nothing.
        if(SettingManager.getInstance().getVoiceType() != 1)
            MobclickAgent.onEvent(mContext, "1083");
        SettingManager.getInstance().setVoiceType(1);
        mVoiceTypeImg0.setVisibility(View.GONE);
        mVoiceTypeImg1.setVisibility(View.VISIBLE);
    }
}
