/*
 * Binds the version TextView of AboutMeActivity from its layout when ButterKnife.inject runs, and
 * reset clears that field again so the activity stops holding the view.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class AboutMeActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AboutMeActivity target, Object source) {
        View view;
        // The lookup is required, so a layout without this id fails during injection.
        view = finder.findRequiredView(source, R.id.about_me_version, "field 'mVersionTextView'");
        target.mVersionTextView = (TextView) view;
    }

    public static void reset(AboutMeActivity target) {
        target.mVersionTextView = null;
    }
}
