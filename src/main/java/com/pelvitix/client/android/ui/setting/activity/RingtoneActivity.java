/*
 * Lists the available ringtones, plays the one tapped and saves it as the chosen ringtone.
 * initData fetches the models from SettingRingtoneManager and shows them in the list. On each tap,
 * the click listener stops the previous preview and stores the tapped ringtone's uri and title in
 * SettingManager. It then starts playback and moves the single checked mark to the tapped row.
 * lastRingtoneModel tracks the playing preview so onStop can silence it.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.adapter.RingtoneListAdapter;
import com.pelvitix.client.android.ui.model.RingtoneModel;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.ui.setting.SettingRingtoneManager;
import com.qiannuo.client.android.ui.R;

import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

public class RingtoneActivity extends QNActivity {

    @InjectView(R.id.ringtone_two_way_view)
    TwoWayView mTwoWayView;

    private List<RingtoneModel> mRingtoneModels;
    private RingtoneListAdapter mAdapter;

    /**
     * Null until the first tap. After that it holds the most recently tapped model, whose ringtone
     * may still be playing.
     */
    private RingtoneModel lastRingtoneModel;

    public static void launch(Context context) {
        Intent intent = getLaunchIntent(context, RingtoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ringtone);
        ButterKnife.inject(this);

        initBackActionbar(getString(R.string.title_ringtone));

        initListener();

        initData();
    }

    private void initListener() {
        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(mTwoWayView);
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View child, int position, long id) {
                // position indexes mRingtoneModels directly, because the adapter was built on that
                // same list.
                RingtoneModel ringtoneModel = mRingtoneModels.get(position);

                // Stopping first keeps two previews from overlapping. Tapping the same row twice
                // stops and then restarts its ringtone.
                if(lastRingtoneModel != null)
                    lastRingtoneModel.ringtone.stop();

                SettingManager.getInstance().setRingtoneUri(ringtoneModel.uri);
                SettingManager.getInstance().setRingtoneTitle(ringtoneModel.title);

                ringtoneModel.ringtone.play();
                // Clears every flag and then sets one, so exactly one row is checked.
                // notifyDataSetChanged redraws all rows.
                initRingtoneModelChecked();
                ringtoneModel.isChecked = true;
                mAdapter.notifyDataSetChanged();

                lastRingtoneModel = ringtoneModel;
            }
        });
    }

    private void initData() {
        mRingtoneModels = SettingRingtoneManager.getInstance().getRingtoneModels();
        mAdapter = new RingtoneListAdapter(this, mRingtoneModels);
        mTwoWayView.setAdapter(mAdapter);
    }

    private void initRingtoneModelChecked() {
        for (RingtoneModel model : mRingtoneModels) {
            model.isChecked = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Silences the preview when the screen leaves view, for example on back or home.
        if(lastRingtoneModel != null)
            lastRingtoneModel.ringtone.stop();
    }
}
