/*
 * Binds ChangPswActivity's two password fields and its done button. Clicks on the button go to
 * done() through a debouncing listener, so rapid repeated taps collapse into one call. reset nulls
 * the three fields but leaves the click listener on the view.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gc.materialdesign.views.ButtonRectangle;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ChangPswActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ChangPswActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.change_psw_original_password, "field 'mOriginalPasswordEditView'");
        target.mOriginalPasswordEditView = (MaterialEditText) view;
        view = finder.findRequiredView(source, R.id.change_psw_new_password, "field 'mNewPasswordEditView'");
        target.mNewPasswordEditView = (MaterialEditText) view;
        // The description names both the field and the method, for the error raised if the view is
        // missing.
        view = finder.findRequiredView(source, R.id.change_psw_done, "field 'mDone' and method 'done'");
        target.mDone = (ButtonRectangle) view;
        // target is final so that the anonymous listener can call back into the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
    }

    public static void reset(ChangPswActivity target) {
        target.mOriginalPasswordEditView = null;
        target.mNewPasswordEditView = null;
        target.mDone = null;
    }
}
