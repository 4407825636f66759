/*
 * Builds an image tile with a separate delete icon. Construction inflates the layout and binds
 * both children. After that, callers set the picture through getImageView and control the delete
 * icon's visibility and click handling. Only the delete icon receives the click listener, so taps
 * on the picture are not passed to it.
 */
package com.pelvitix.client.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.qiannuo.client.android.ui.R;

/**
 * 可删除图片
 * 
 * 
 */
public class DeleteImageView extends RelativeLayout {

	@InjectView(R.id.delete_image_view_img)
	ImageView mImgImageView;
	@InjectView(R.id.delete_image_view_del)
	ImageView mDelImageView;

	public DeleteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.item_delete_image_view, this);
		ButterKnife.inject(this);
	}

	public ImageView getImageView() {
		return mImgImageView;
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setDelIconVisible(int visibility){
		mDelImageView.setVisibility(visibility);
	}

	public void setDeleteIconClickListener(OnClickListener listener) {
		// Passing null removes the click listener.
		mDelImageView.setOnClickListener(listener);
	}

}
