/*
 * Builds a settings-style row from XML attributes. The constructor inflates the layout and binds
 * the children, then reads leftIcon, leftText, leftTextNoMargin, rightText and showRightArrow from
 * the styleable and chooses which left and right views to show. After construction, the right side
 * holds either the text or the new badge, switched by setRightText and setRightNewIconVisible.
 * This class can hide the arrow but has no method to show it again.
 */
package com.pelvitix.client.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.qiannuo.client.android.ui.R;

/**
 * 个人信息条
 * 
 * 
 */
public class PersonalItemView extends LinearLayout {

	@InjectView(R.id.personal_item_left_icon)
	ImageView mLeftIcon;
	@InjectView(R.id.personal_item_left_text)
	TextView mLeftText;

	@InjectView(R.id.personal_item_right_arrow)
	ImageView mRightArrow;
	@InjectView(R.id.personal_item_right_text)
	TextView mRightText;
	@InjectView(R.id.personal_item_no_padding_left_text)
	TextView mLeftTextNoMargin;
	@InjectView(R.id.personal_item_right_new_icon)
	TextView mRightNewIcon;

	public PersonalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.personal_item_bar, this);
		ButterKnife.inject(this);

		// Attributes are read after ButterKnife.inject because their values are written straight
		// into the bound views.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonalItemView);
		// A value of 0 means no leftIcon attribute was given, which selects the no-margin branch
		// below.
		int leftIconResId = typedArray.getResourceId(R.styleable.PersonalItemView_leftIcon, 0);
		String leftTextStr = typedArray.getString(R.styleable.PersonalItemView_leftText);
		String leftTextNoMarginStr = typedArray.getString(R.styleable.PersonalItemView_leftTextNoMargin);
		String rightTextStr = typedArray.getString(R.styleable.PersonalItemView_rightText);
		// The arrow stays visible unless the attribute is set to false.
		boolean rightArrowBoolean = typedArray.getBoolean(R.styleable.PersonalItemView_showRightArrow, true);

		mLeftText.setText(leftTextStr);

		// Without an icon, the icon and the normal left text are both hidden and leftTextNoMargin
		// is shown instead, so the leftText set above is not visible. With an icon,
		// leftTextNoMargin keeps its layout default.
		if (leftIconResId == 0) {
			mLeftIcon.setVisibility(View.GONE);
			mLeftText.setVisibility(View.GONE);
			mLeftTextNoMargin.setText(leftTextNoMarginStr);
			mLeftTextNoMargin.setVisibility(View.VISIBLE);
		} else {
			mLeftIcon.setImageResource(leftIconResId);
		}

		if (!rightArrowBoolean) {
			mRightArrow.setVisibility(View.GONE);
		}
		// A missing or empty rightText leaves the right text and the badge as the layout defines
		// them.
		if (!TextUtils.isEmpty(rightTextStr)) {
			setRightText(rightTextStr);
		}

		// The array is recycled only after every attribute has been read.
		typedArray.recycle();
	}

	public String getRightText() {
		// The text is trimmed, so a value made only of spaces reads back as an empty string.
		return mRightText.getText().toString().trim();
	}

	/**
	 * Showing the text hides the badge, so the two right-side views never show together through
	 * these setters.
	 */
	public void setRightText(String text) {
		mRightText.setVisibility(View.VISIBLE);
		mRightNewIcon.setVisibility(View.GONE);
		mRightText.setText(text);
	}

	public void setRightNewIconVisible() {
		mRightNewIcon.setVisibility(View.VISIBLE);
		mRightText.setVisibility(View.GONE);
	}

	public void setRightArrowGone() {
		mRightArrow.setVisibility(GONE);
	}

}
