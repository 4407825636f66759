/*
 * Binds a list of ringtone models to RecyclerView rows, showing each title and showing the check
 * icon only for models whose isChecked is set. The adapter keeps the list passed in and reads from
 * it on every bind.
 */
package com.pelvitix.client.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitix.client.android.ui.model.RingtoneModel;
import com.qiannuo.client.android.ui.R;

import java.util.List;

public class RingtoneListAdapter extends RecyclerView.Adapter<RingtoneListAdapter.Holder> {

	private Context mContext;
	private List<RingtoneModel> mRingtoneModels;

	public RingtoneListAdapter(Context context ,List<RingtoneModel> ringtoneModels) {
		this.mContext = context;
		this.mRingtoneModels = ringtoneModels;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so layout params from the row's root element are not applied.
		View view = View.inflate(mContext, R.layout.setting_item_ringtone_list, null);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		RingtoneModel model = mRingtoneModels.get(position);
		// Visibility is set in both branches because holders are reused across positions.
		if(model.isChecked){
			holder.icon.setVisibility(View.VISIBLE);
		}else{
			holder.icon.setVisibility(View.GONE);
		}

		holder.leftTextView.setText(model.title);
	}

	@Override
	public int getItemCount() {
		return mRingtoneModels.size();
	}

	class Holder extends RecyclerView.ViewHolder{

		ImageView icon;
		TextView leftTextView;

		/**
		 * Looks up the two views once per holder, so binding only sets their content.
		 */
		public Holder(View itemView) {
			super(itemView);
			icon = (ImageView)itemView.findViewById(R.id.ringtone_item_right_icon);
			leftTextView = (TextView)itemView.findViewById(R.id.ringtone_item_left_text);
		}
	}
}
