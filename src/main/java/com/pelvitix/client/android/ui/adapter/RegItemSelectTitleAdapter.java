/*
 * Offers a fixed list of four title strings, Position0 to Position3, and puts a green check beside
 * the one equal to the title passed in. No item objects are kept, so callers read the chosen title
 * by position from the constants.
 */
package com.pelvitix.client.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiannuo.client.android.ui.R;

public class RegItemSelectTitleAdapter extends BaseAdapter {
    public static final String Position0 = "住院医师";
    public static final String Position1 = "主治医师";
    public static final String Position2 = "副主任医师";
    public static final String Position3 = "主任医师";

    private Context mContext;
    private String mSelectedTitle;

    public RegItemSelectTitleAdapter(Context context , String selectedTitle) {
        this.mContext = context;
        this.mSelectedTitle = selectedTitle;
    }

    @Override
    public int getCount() {
        // Fixed at the four constants; adding a title needs a new constant, a higher count and a
        // new branch in getView.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // Always null; each row's text is one of the constants, picked by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null) {
            convertView = View.inflate(mContext, R.layout.reg_item_select_title, null);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.reg_item_select_image_view);
            holder.text = (TextView) convertView.findViewById(R.id.reg_item_select_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Clears the check first, since a recycled row may have carried it; only the row whose
        // title equals mSelectedTitle gets it back. A null or unmatched title leaves every row
        // unchecked.
        holder.imageView.setImageDrawable(null);
        if (position == 0) {
            if(Position0.equals(mSelectedTitle)) holder.imageView.setImageResource(R.drawable.icon_list_check_green);
            holder.text.setText(Position0);
        } else if (position == 1) {
            if(Position1.equals(mSelectedTitle)) holder.imageView.setImageResource(R.drawable.icon_list_check_green);
            holder.text.setText(Position1);
        } else if (position == 2) {
            if(Position2.equals(mSelectedTitle)) holder.imageView.setImageResource(R.drawable.icon_list_check_green);
            holder.text.setText(Position2);
        } else if (position == 3) {
            if(Position3.equals(mSelectedTitle)) holder.imageView.setImageResource(R.drawable.icon_list_check_green);
            holder.text.setText(Position3);
        }
        return convertView;
    }
    private class Holder {
        ImageView imageView;
        TextView text;
    }

}
