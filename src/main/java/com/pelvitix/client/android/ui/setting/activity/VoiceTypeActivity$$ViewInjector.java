/*
 * Binds the voice-type screen. inject stores the two indicator images in VoiceTypeActivity's
 * fields and gives the two option layouts debounced clicks that call type0Click and type1Click.
 * The layouts are looked up only to attach these listeners and are not kept in fields, so reset
 * clears just the two images.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qiannuo.client.android.ui.R;

public class VoiceTypeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VoiceTypeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.voice_type_img_0, "field 'mVoiceTypeImg0'");
    target.mVoiceTypeImg0 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.voice_type_img_1, "field 'mVoiceTypeImg1'");
    target.mVoiceTypeImg1 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.voice_type_layout_0, "method 'type0Click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.type0Click();
        }
      });
    view = finder.findRequiredView(source, R.id.voice_type_layout_1, "method 'type1Click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.type1Click();
        }
      });
  }

  public static void reset(VoiceTypeActivity target) {
    target.mVoiceTypeImg0 = null;
    target.mVoiceTypeImg1 = null;
  }
}
