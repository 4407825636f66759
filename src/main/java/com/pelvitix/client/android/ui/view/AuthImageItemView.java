/*
 * Builds a row with a label, an icon and a bottom caption. The constructor inflates the row's
 * layout into itself and then binds the three children, so the setters and the getter only work
 * after construction. Callers fill the icon through the returned ImageView and the two texts
 * through the setters.
 */
package com.pelvitix.client.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.qiannuo.client.android.ui.R;

/**
 * 实名认证image条
 * 
 * 
 */
public class AuthImageItemView extends LinearLayout {

	@InjectView(R.id.auth_image_image_view)
	ImageView mIconImageView;

	@InjectView(R.id.auth_image_text_view)
	TextView mLeftTextView;

	@InjectView(R.id.auth_image_bottom_text)
	TextView mBottomText;

	public AuthImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.auth_image_item_view, this);
		// This must come after inflate, because binding looks up the ids among the children that
		// inflate just added.
		ButterKnife.inject(this);
	}

	public ImageView getIconImageView() {
		return mIconImageView;
	}

	public void setLeftTextView(String text) {
		mLeftTextView.setText(text);
	}

	public void setBottomText(String text) {
		mBottomText.setText(text);
	}

}
