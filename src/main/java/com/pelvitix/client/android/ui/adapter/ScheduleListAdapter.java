/*
 * Binds a list of PatientScheduleBean rows to swipeable list items, with front and right-hand back
 * layouts supplied by the view-id methods at the end. getView fills each row's text and date icon.
 * It also wires the row's delete view to the listener given through setDelButtonListener, which
 * receives the bean of that row. updateData swaps the backing list and triggers a redraw, and
 * every count and lookup reads that same list.
 */
package com.pelvitix.client.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.qiannuo.client.android.ui.R;

import java.util.List;

import slidelistview.SlideBaseAdapter;

public class ScheduleListAdapter extends SlideBaseAdapter {
    
    private Context mContext;
    /**
     * Backing list read by getCount, getItem and getView. It must not be null, because getCount
     * calls size() on it directly.
     */
    private List<PatientScheduleBean> mData;
    private onDelButtonListener mDelButtonOnClickListener;

    public ScheduleListAdapter(Context context, List<PatientScheduleBean> data) {
        super(context);
        mContext = context;
        mData = data;
    }
    
    /**
     * Keeps the caller's list reference as it is, so later changes the caller makes to that list
     * appear on the next redraw.
     */
    public void updateData(List<PatientScheduleBean> data) {
        mData = data;
        notifyDataSetChanged();
    }
    
    public void setDelButtonListener(onDelButtonListener onClickListener) {
        mDelButtonOnClickListener = onClickListener;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed
        // through updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // New rows come from the inherited createConvertView and get a Holder stored as their tag.
        // Recycled rows reuse that Holder, so the findViewById lookups run only once per view.
        if (convertView == null) {
            convertView = createConvertView(position);
            holder = new Holder();
            holder.leftIconView = (ImageView)convertView.findViewById(R.id.schedule_item_left_icon);
            holder.contentTextView = (TextView)convertView.findViewById(R.id.schedule_item_content_text_view);
            holder.line = convertView.findViewById(R.id.schedule_item_line);
            holder.del = convertView.findViewById(R.id.schedule_item_del);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        final PatientScheduleBean bean = mData.get(position);
        holder.contentTextView.setText(bean.content);
        // INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned whether or
        // not a date is set.
        if (TextUtils.isEmpty(bean.schDate)) {
            holder.leftIconView.setVisibility(View.INVISIBLE);
        } else {
            holder.leftIconView.setVisibility(View.VISIBLE);
        }
        
        // A new listener is attached on every bind, so a recycled row reports the bean it
        // currently shows rather than the one it was created for. If no listener has been set, the
        // tap does nothing.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelButtonOnClickListener != null) {
                    mDelButtonOnClickListener.onDel(bean);
                }
            }
        });
        return convertView;
    }
    
    private class Holder {
        ImageView leftIconView;
        TextView contentTextView;
        View line;
        View del;
    }
    
    public interface onDelButtonListener {
        public void onDel(PatientScheduleBean bean);
    }

	@Override
	public int getLeftBackViewId(int position) {
		// Returns 0 instead of a layout resource for every position.
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.schedule_item_right_view;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.schedule_item_front_list;
	}
    
}
