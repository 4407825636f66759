/*
 * Binds PicPickerActivity's gallery GridView from its resource id through ButterKnife's finder in
 * inject, and sets that field back to null in reset.
 */
package com.pelvitix.client.android.ui.chat.picture;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class PicPickerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.chat.picture.PicPickerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pic_Gallery, "field 'mPicGallery'");
    target.mPicGallery = (GridView) view;
  }

  public static void reset(com.pelvitix.client.android.ui.chat.picture.PicPickerActivity target) {
    target.mPicGallery = null;
  }
}
