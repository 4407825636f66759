/*
 * Binds three views of PicShowActivity's layout to its fields by id, and clears those fields
 * again.
 */
package com.pelvitix.client.android.ui.pic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

import photoview.PhotoViewPager;

public class PicShowActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field name if an id is missing, and each cast must
   * match the widget type in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.pic.PicShowActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pic_viewPager, "field 'mViewPager'");
    target.mViewPager = (PhotoViewPager) view;
    view = finder.findRequiredView(source, R.id.layout, "field 'mLayout'");
    target.mLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.tv_current_matrix, "field 'mCurrMatrixTv'");
    target.mCurrMatrixTv = (TextView) view;
  }

  /**
   * Nulling the fields means the activity no longer refers to the view hierarchy after unbinding.
   */
  public static void reset(com.pelvitix.client.android.ui.pic.PicShowActivity target) {
    target.mViewPager = null;
    target.mLayout = null;
    target.mCurrMatrixTv = null;
  }
}
