/*
 * Copies three views from an inflated AuthImageItemView layout into that view's package-private
 * fields, and clears them again. inject must run after the layout has been inflated into source;
 * reset drops the references.
 */
package com.pelvitix.client.android.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class AuthImageItemView$$ViewInjector {
  /**
   * Each lookup searches source by id and fails with a message naming the field if the view is
   * absent. The cast then fixes the view's type.
   */
  public static void inject(ButterKnife.Finder finder, AuthImageItemView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.auth_image_text_view, "field 'mLeftTextView'");
    target.mLeftTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.auth_image_image_view, "field 'mIconImageView'");
    target.mIconImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.auth_image_bottom_text, "field 'mBottomText'");
    target.mBottomText = (TextView) view;
  }

  public static void reset(AuthImageItemView target) {
    target.mLeftTextView = null;
    target.mIconImageView = null;
    target.mBottomText = null;
  }
}
