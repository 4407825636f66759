package com.pelvitix.client.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Do-not-disturb lengths of 1 to 24 hours. The row at position stands for position + 1 hours, as
 * DisturbActivity reads it.
 */
public class DisturbSelectLengthOfTimeAdapter extends BaseAdapter {

    private static final int MAX_HOURS = 24;

    @Override
    public int getCount() {
        return MAX_HOURS;
    }

    @Override
    public Object getItem(int position) {
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No Context is passed in, so the row is inflated with the list's own.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((position + 1) + "个小时");
        return convertView;
    }
}
