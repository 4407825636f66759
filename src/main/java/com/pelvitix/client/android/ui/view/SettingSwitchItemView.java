/*
 * A settings row that pairs a text label with a material-design Switch. The constructor inflates
 * the layout, binds both views and then sets the label from the leftText attribute. Check
 * listener, enabled state and checked state are all passed straight to the Switch; the row keeps
 * no state of its own.
 */
package com.pelvitix.client.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gc.materialdesign.views.Switch;
import com.qiannuo.client.android.ui.R;

/**
 * 设置中的switch item
 * 
 * 
 */
public class SettingSwitchItemView extends LinearLayout {

	@InjectView(R.id.setting_item_switch_left_text)
	TextView mLeftTextTextView;
	@InjectView(R.id.setting_item_switch_switch)
	Switch mSwitch;

	public SettingSwitchItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.setting_item_switch, this);
		ButterKnife.inject(this);

		// A missing attribute yields null, which leaves the label empty.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingSwitchItemView);
		String leftStr = typedArray.getString(R.styleable.SettingSwitchItemView_leftText);

		mLeftTextTextView.setText(leftStr);

		typedArray.recycle();
	}

	public void setOnCheckListener(final Switch.OnCheckListener onCheckListener){
		mSwitch.setOncheckListener(onCheckListener);
	}
	
	/**
	 * Only the Switch is enabled or disabled; the row and its label are left unchanged.
	 */
	public void setEnable(boolean enable){
		mSwitch.setEnabled(enable);
	}
	
	public void setChecked(boolean isChecked){
		mSwitch.setChecked(isChecked);
	}

}
