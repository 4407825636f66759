/*
 * Binds the user info screen's views and click handlers. inject runs through each required view id
 * in turn: it looks the view up in source, casts it to the field's type, stores it in the matching
 * package-private field of target, and for the clickable rows attaches a listener that calls
 * target's handler method. The description string passed with each lookup names the field and
 * method, for use when a required view is missing. reset clears the same fourteen fields, so the
 * activity stops holding the views once the layout is released.
 */
package com.pelvitix.client.android.ui.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.qiannuo.client.android.ui.R;

public class UserInfoActivity$$ViewInjector {
  /**
   * Called with the activity as target; source is where the views are looked up. Each
   * findRequiredView call must find its id or the lookup fails, so the layout has to contain every
   * id listed here.
   */
  public static void inject(ButterKnife.Finder finder, final UserInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_info_account_icon, "field 'mItemAccountIcon'");
    target.mItemAccountIcon = (ImageView) view;
    // The icon layout, not the ImageView inside it, carries the click listener, so a tap anywhere
    // in that row opens the picture picker.
    view = finder.findRequiredView(source, R.id.user_info_account_icon_layout, "field 'mItemAccountIconLayout' and method 'accountIconClick'");
    target.mItemAccountIconLayout = (LinearLayout) view;
    // DebouncingOnClickListener passes a click on to doClick only when no other debounced click is
    // being handled, so quick repeated taps do not launch two screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.accountIconClick();
        }
      });
    // The account row is only bound; it has no click handler because the user name is shown masked
    // and is not editable here.
    target.mItemAccount = (PersonalItemView) finder.findRequiredView(source, R.id.user_info_account, "field 'mItemAccount'");
    view = finder.findRequiredView(source, R.id.user_info_name, "field 'mItemName' and method 'nameClick'");
    target.mItemName = (PersonalItemView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.nameClick();
        }
      });
    view = finder.findRequiredView(source, R.id.user_info_title, "field 'mItemTitle' and method 'titleItemClick'");
    target.mItemTitle = (PersonalItemView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.titleItemClick();
        }
      });
    view = finder.findRequiredView(source, R.id.user_info_hospital, "field 'mItemHospital' and method 'hospitalClick'");
    target.mItemHospital = (PersonalItemView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.hospitalClick();
        }
      });
    view = finder.findRequiredView(source, R.id.user_info_department, "field 'mItemDepartment' and method 'departmentClick'");
    target.mItemDepartment = (PersonalItemView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.departmentClick();
        }
      });
    // The text views inside the good-at and recommended rows are bound separately from their
    // layouts, because the activity sets text on one and listens for clicks on the other.
    target.mItemGoodAtText = (TextView) finder.findRequiredView(source, R.id.user_info_item_good_at_text, "field 'mItemGoodAtText'");
    view = finder.findRequiredView(source, R.id.user_info_item_good_at_layout, "field 'mItemGoodAtLayout' and method 'goodAtClick'");
    target.mItemGoodAtLayout = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.goodAtClick();
        }
      });
    target.mItemRecommendedText = (TextView) finder.findRequiredView(source, R.id.user_info_item_recommended_text, "field 'mItemRecommendedText'");
    view = finder.findRequiredView(source, R.id.user_info_item_recommended_layout, "field 'mItemRecommendedLayout' and method 'recommendedClick'");
    target.mItemRecommendedLayout = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.recommendedClick();
        }
      });
    view = finder.findRequiredView(source, R.id.user_info_auth, "field 'mItemAuth' and method 'authClick'");
    target.mItemAuth = (PersonalItemView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.authClick();
        }
      });
    // Both right-hand hint texts are bound without listeners; the activity only toggles their
    // visibility.
    target.mItemGoodAtRightText = (TextView) finder.findRequiredView(source, R.id.user_info_item_good_at_right_text, "field 'mItemGoodAtRightText'");
    view = finder.findRequiredView(source, R.id.user_info_item_recommended_right_text, "field 'mItemRecommendedRightText'");
    target.mItemRecommendedRightText = (TextView) view;
  }

  /**
   * Sets to null exactly the fields that inject assigned, including those that had listeners
   * attached.
   */
  public static void reset(UserInfoActivity target) {
    target.mItemAccountIcon = null;
    target.mItemAccountIconLayout = null;
    target.mItemAccount = null;
    target.mItemName = null;
    target.mItemTitle = null;
    target.mItemHospital = null;
    target.mItemDepartment = null;
    target.mItemGoodAtText = null;
    target.mItemGoodAtLayout = null;
    target.mItemRecommendedText = null;
    target.mItemRecommendedLayout = null;
    target.mItemAuth = null;
    target.mItemGoodAtRightText = null;
    target.mItemRecommendedRightText = null;
  }
}
