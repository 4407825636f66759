/*
 * Binds the schedule screen's list view, empty image and error image to the fragment's fields by
 * resource id, and clears those fields again in reset. inject needs the inflated layout as its
 * source; each lookup carries a description naming the field it fills.
 */
package com.pelvitix.client.android.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

import slidelistview.SlideListView;

public class ScheduleFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScheduleFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.schedule_listview, "field 'mListView'");
    target.mListView = (SlideListView) view;
    view = finder.findRequiredView(source, R.id.schedule_list_empty_view, "field 'mEmptyView'");
    target.mEmptyView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.schedule_list__error_view, "field 'mErrorView'");
    target.mErrorView = (ImageView) view;
  }

  /**
   * Nulls all three view fields, so inject must run again before the fragment touches its views.
   */
  public static void reset(ScheduleFragment target) {
    target.mListView = null;
    target.mEmptyView = null;
    target.mErrorView = null;
  }
}
