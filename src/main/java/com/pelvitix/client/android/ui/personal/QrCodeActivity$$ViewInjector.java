/*
 * Binds eight views of the QR code layout to QrCodeActivity's fields. Each view is required, so a
 * missing id makes injection fail rather than leaving a null field. No click listeners are added
 * here, because QrCodeActivity attaches its own after injection. reset sets the same eight fields
 * back to null.
 */
package com.pelvitix.client.android.ui.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvitix.client.android.ui.utils.BabushkaText;
import com.qiannuo.client.android.ui.R;

public class QrCodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QrCodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qr_code_icon, "field 'mIconImageView'");
    target.mIconImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.qr_code_name, "field 'mNameTextView'");
    target.mNameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.qr_code_work_title, "field 'mWorkTitleTextView'");
    target.mWorkTitleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.qr_code_job_location, "field 'mJobAndLocationTextView'");
    target.mJobAndLocationTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.qr_code_code, "field 'mCodeImageView'");
    target.mCodeImageView = (ImageView) view;
    // The reload view is cast straight to BabushkaText, so the layout element with this id must be
    // of that type or the cast throws.
    view = finder.findRequiredView(source, R.id.qr_code_reload, "field 'mReload'");
    target.mReload = (BabushkaText) view;
    view = finder.findRequiredView(source, R.id.qr_code_bottom_text, "field 'mBottomText'");
    target.mBottomText = (TextView) view;
    view = finder.findRequiredView(source, R.id.qr_code_card, "field 'mQrCodeCard'");
    target.mQrCodeCard = (LinearLayout) view;
  }

  /**
   * reset mirrors inject field for field. A field added to or removed from one method must change
   * in the other too, or a stale view reference stays behind.
   */
  public static void reset(QrCodeActivity target) {
    target.mIconImageView = null;
    target.mNameTextView = null;
    target.mWorkTitleTextView = null;
    target.mJobAndLocationTextView = null;
    target.mCodeImageView = null;
    target.mReload = null;
    target.mBottomText = null;
    target.mQrCodeCard = null;
  }
}
