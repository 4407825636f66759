/*
 * Binds the six children of the personal info row layout into PersonalItemView fields, and clears
 * them on reset. Every lookup is required, so the layout must contain all six ids, including the
 * no-margin left text and the new badge, even when the row only shows some of them.
 */
package com.pelvitix.client.android.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class PersonalItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PersonalItemView target, Object source) {
    View view;
    // Lookups run in field order. The first missing id stops inject with an error naming that
    // field, and the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.personal_item_left_icon, "field 'mLeftIcon'");
    target.mLeftIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personal_item_left_text, "field 'mLeftText'");
    target.mLeftText = (TextView) view;
    view = finder.findRequiredView(source, R.id.personal_item_right_arrow, "field 'mRightArrow'");
    target.mRightArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personal_item_right_text, "field 'mRightText'");
    target.mRightText = (TextView) view;
    view = finder.findRequiredView(source, R.id.personal_item_no_padding_left_text, "field 'mLeftTextNoMargin'");
    target.mLeftTextNoMargin = (TextView) view;
    view = finder.findRequiredView(source, R.id.personal_item_right_new_icon, "field 'mRightNewIcon'");
    // The badge is cast to TextView, so the layout must declare it as a TextView or a subclass of
    // TextView.
    target.mRightNewIcon = (TextView) view;
  }

  public static void reset(PersonalItemView target) {
    target.mLeftIcon = null;
    target.mLeftText = null;
    target.mRightArrow = null;
    target.mRightText = null;
    target.mLeftTextNoMargin = null;
    target.mRightNewIcon = null;
  }
}
