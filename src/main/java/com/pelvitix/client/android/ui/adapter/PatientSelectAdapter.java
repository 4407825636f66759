/*
 * Lists patients so one can be picked, marking the row whose patientId equals mPatientId. The
 * four-argument constructor sets mode 1 and takes the current patient id; it puts an extra "no
 * patient" row at position 0 and shifts every patient down by one. The three-argument constructor
 * sets mode 2, lists patients only, and leaves mPatientId at -1. getCount also writes the patient
 * count into a footer view that the caller supplies.
 */
package com.pelvitix.client.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.qiannuo.client.android.ui.R;

import java.util.List;

public class PatientSelectAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * -1 means no patient is chosen; in mode 1 this puts the check mark on the empty row.
     */
    private int mPatientId = -1;
    private int mMode;

    private LinearLayout mFooterView;

    private List<PatientBean> data;

    public PatientSelectAdapter(Context context, List<PatientBean> data, int patientId, LinearLayout footerView) {
        this.mContext = context;
        this.data = data;
        this.mPatientId = patientId;
        this.mFooterView = footerView;
        this.mMode = 1;
    }

    public PatientSelectAdapter(Context context, List<PatientBean> data , LinearLayout footerView) {
        this.mContext = context;
        this.data = data;
        this.mFooterView = footerView;
        this.mMode = 2;
    }

    public void setData(List<PatientBean> data){
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Updates the footer as a side effect each time the count is asked for. An empty list
        // hides the footer text; a filled one shows it again.
        int size = data.size();
        if(size > 0){
            ((TextView) mFooterView.findViewById(R.id.title_content)).setText(mContext.getString(R.string.patient_count, size));
            mFooterView.findViewById(R.id.title_content).setVisibility(View.VISIBLE);
        }else{
            mFooterView.findViewById(R.id.title_content).setVisibility(View.GONE);
        }
        // Mode 1 adds the empty row: 3 patients give 4 rows, and row 2 shows data.get(1).
        return mMode == 1 ? size + 1 : size;
    }

    @Override
    public Object getItem(int location) {
        // Mode 1 returns null for the empty row at 0 and maps the other rows to location - 1; mode
        // 2 maps positions directly. Both return null for the index one past the last patient.
        return mMode == 1 ? (location == 0 || location == data.size() + 1 ? null : data.get(location - 1)) : (location == data.size() ? null : data.get(location));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.patient_item_select, null);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.patient_select_icon);
            holder.name = (TextView)convertView.findViewById(R.id.patient_select_name);
            holder.img = (ImageView)convertView.findViewById(R.id.patient_select_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Every branch sets both the icon and the check visibility, because a recycled view may
        // last have shown the empty row or another patient.
        if(mMode == 1){
            if(position == 0){
                holder.icon.setVisibility(View.GONE);
                holder.name.setText(R.string.patient_empty);
                if(mPatientId == -1){
                    holder.img.setVisibility(View.VISIBLE);
                }else{
                    holder.img.setVisibility(View.GONE);
                }
            }else {
                PatientBean patientBean = data.get(position - 1);
                holder.icon.setVisibility(View.VISIBLE);
                ImageUtils.setPatientIcon(holder.icon, patientBean.headThumbnail, patientBean.sex);
                holder.name.setText(patientBean.name);
                if(mPatientId == patientBean.patientId){
                    holder.img.setVisibility(View.VISIBLE);
                }else{
                    holder.img.setVisibility(View.GONE);
                }
            }
        }else{
            PatientBean patientBean = data.get(position);
            holder.icon.setVisibility(View.VISIBLE);
            ImageUtils.setPatientIcon(holder.icon, patientBean.headThumbnail, patientBean.sex);
            holder.name.setText(patientBean.name);
            if(mPatientId == patientBean.patientId){
                holder.img.setVisibility(View.VISIBLE);
            }else{
                holder.img.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView img;
    }


}
