/*
 * Binds the picture and the delete icon of a DeleteImageView to its fields after inflation, and
 * clears them on reset. A missing id or a wrong view type fails at inject.
 */
package com.pelvitix.client.android.ui.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class DeleteImageView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DeleteImageView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delete_image_view_img, "field 'mImgImageView'");
    target.mImgImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.delete_image_view_del, "field 'mDelImageView'");
    target.mDelImageView = (ImageView) view;
  }

  public static void reset(DeleteImageView target) {
    target.mImgImageView = null;
    target.mDelImageView = null;
  }
}
