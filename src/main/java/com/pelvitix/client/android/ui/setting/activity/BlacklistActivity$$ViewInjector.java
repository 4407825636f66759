/*
 * Binds BlacklistActivity's list, empty-state image and error image from its layout. Each lookup
 * is required, so a missing id fails at inject time rather than later, and reset nulls all three
 * fields.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

import slidelistview.SlideListView;

public class BlacklistActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BlacklistActivity target, Object source) {
        View view;
        // The description string names the field and appears in the error raised if the view is
        // absent.
        view = finder.findRequiredView(source, R.id.back_list_list_view, "field 'mListView'");
        target.mListView = (SlideListView) view;
        view = finder.findRequiredView(source, R.id.black_list_empty_view, "field 'mEmptyView'");
        target.mEmptyView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.black_list_error_view, "field 'mErrorView'");
        target.mErrorView = (ImageView) view;
    }

    public static void reset(BlacklistActivity target) {
        target.mListView = null;
        target.mEmptyView = null;
        target.mErrorView = null;
    }
}
