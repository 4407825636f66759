/*
 * Binds the label and the material-design Switch of SettingSwitchItemView after inflation, failing
 * with the field's name if an id is missing, and nulls both fields on reset.
 */
package com.pelvitix.client.android.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.Switch;
import com.qiannuo.client.android.ui.R;

public class SettingSwitchItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SettingSwitchItemView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_item_switch_left_text, "field 'mLeftTextTextView'");
    target.mLeftTextTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting_item_switch_switch, "field 'mSwitch'");
    // The cast targets the library's Switch class, so the layout must use that class rather than
    // the platform switch.
    target.mSwitch = (Switch) view;
  }

  public static void reset(SettingSwitchItemView target) {
    target.mLeftTextTextView = null;
    target.mSwitch = null;
  }
}
