/*
 * Screen that shows the app version. launch starts it through the shared launch intent, and
 * onCreate sets the layout, binds the version view, sets up a back action bar titled from
 * resources, then fills in the version text.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.utils.android.AndroidUtils;
import com.qiannuo.client.android.ui.R;

public class AboutMeActivity extends QNActivity {

    @InjectView(R.id.about_me_version)
    TextView mVersionTextView;

    public static void launch(Context context){
        Intent intent = getLaunchIntent(context, AboutMeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about_me);
        // This must come after setContentView, because binding looks the view up in the inflated
        // layout.
        ButterKnife.inject(this);
        initBackActionbar(getString(R.string.title_about_me));
        initUi();
    }

    private void initUi() {
        // Prefixes the version name with V, so a version name of 1.2.0 shows as V1.2.0.
        mVersionTextView.setText("V" + AndroidUtils.getVersionName());
    }
}
