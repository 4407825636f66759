/*
 * Shows patients in a swipeable list; rows for patients whose isCS is not 1 reveal blacklist and
 * delete actions on the right. Tapping either action opens a confirmation dialog. On confirm the
 * adapter calls PatientController, removes the patient from mData at once and redraws, while
 * mListener is told only when the request completes. getCount keeps a footer supplied by the
 * caller showing the patient count. mData is the list reference passed in, so the removal also
 * changes the caller's list.
 */
package com.pelvitix.client.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.Alignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.PatientController;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import slidelistview.SlideBaseAdapter;

public class PatientSlideAdapter extends SlideBaseAdapter {

    private List<PatientBean> mData;
    private LinearLayout mFooterView;
    /**
     * Told after a delete or blacklist request completes; while it is null, nothing is told.
     */
    private PatientChangeListener mListener;

    public void setListener(PatientChangeListener listener) {
        this.mListener = listener;
    }

    public PatientSlideAdapter(Context context , List<PatientBean> data , LinearLayout footerView) {
        super(context);
        this.mData = data;
        mFooterView = footerView;
    }

    @Override
    public int getFrontViewId(int position) {
        return R.layout.patient_item_front;
    }

    @Override
    public int getLeftBackViewId(int position) {
        return 0;
    }

    @Override
    public int getRightBackViewId(int position) {
        // Patients with isCS == 1 get 0 here instead of the right layout, and getView sets no
        // action listeners for them.
        return mData.get(position).isCS == 1 ? 0 : R.layout.patient_right_view;
    }

    @Override
    public int getCount() {
        int size = mData.size();
        // Runs on every count query, so the footer follows each data change; an empty list hides
        // the count text.
        if(size > 0){
            mFooterView.findViewById(R.id.title_content).setVisibility(View.VISIBLE);
            ((TextView) mFooterView.findViewById(R.id.title_content)).setText("共" + size + "个患者");
        }else{
            mFooterView.findViewById(R.id.title_content).setVisibility(View.GONE);
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the index one past the last patient; other out-of-range indexes throw
        // from the list.
        return position == mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PatientBean patientBean = mData.get(position);

        ViewHolder holder = null;
        // A recycled view is reused only if it contains a patient_sign view; otherwise a new row
        // is created for this position.
        if (convertView == null || (convertView != null && convertView.findViewById(R.id.patient_sign) == null)) {
            convertView = createConvertView(position);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.patient_icon);
            holder.name = (TextView) convertView.findViewById(R.id.patient_name);

            // The sign and del views are looked up only for patients that have the right-side
            // actions; for others they stay null in the holder.
            if(patientBean.isCS != 1){
                holder.sign = (TextView) convertView.findViewById(R.id.patient_sign);
                holder.sign.setText(R.string.moveSign);
                holder.del = (TextView) convertView.findViewById(R.id.patient_del);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtils.setPatientIcon(holder.icon, patientBean.headThumbnail, patientBean.sex);
        holder.name.setText(patientBean.name);

        if(patientBean.isCS != 1){
            // Listeners are set again on every bind because each one captures this position.
            holder.sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "1029");
                    showDialog(position, 2);
                }
            });
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "1030");
                    showDialog(position, 1);
                }
            });
        }

        return convertView;
    }

    /**
     * flag 1 deletes the patient and any other value calls movePatientToBlackList. The dialog's
     * title, message and confirm text come from getText for the same flag.
     */
    private void showDialog(final int position, final int flag) {
        final PatientBean patientBean = mData.get(position);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);

        builder.title(getText(flag, 1));
        builder.contentSize(14);
        builder.contentAlignment(Alignment.LEFT);
        builder.content(getText(flag, 2));
        builder.positiveText(getText(flag, 3));
        builder.negativeText(R.string.cancel);

        builder.callback(new MaterialDialog.SimpleCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                Account account = AccountManager.getInstance().getLoginAccount();
                // Uses the patient that was at the position when the dialog opened, since the
                // list may have been replaced since.
                long patientId = patientBean.patientId;

                if (flag == 1) {
                    PatientController.getInstance().deletePatientById(account,
                            patientId, new QNListener<Object>(mContext) {

                                @Override
                                public void onComplete(boolean fromCache,
                                                       Object result, Object... tag) {

                                    if (mListener != null) {
                                        mListener.onPatientChange();
                                    }

                                }

                            });
                } else {
                    PatientController.getInstance().movePatientToBlackList(
                            account, patientId,
                            new QNListener<BaseBean<?>>(mContext) {

                                @Override
                                public void onComplete(boolean fromCache,
                                                       BaseBean<?> result, Object... tag) {

                                    if (mListener != null) {
                                        mListener.onPatientChange();
                                    }

                                }

                            });
                }

                // Runs right after the request is sent, without waiting for its reply, so the row
                // disappears at once. Removing by object takes out that patient even if positions
                // have shifted.
                mData.remove(patientBean);

                notifyDataSetChanged();
            }

        });

        builder.build().show();
    }


    public void setData(List<PatientBean> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Level 1 is the dialog title, 2 its message and 3 the confirm button; flag 1 gives the delete
     * texts and any other flag the blacklist texts. Levels outside 1 to 3 return null.
     */
    private String getText(int flag, int level){
        if(flag == 1){
            switch (level) {
                case 1:
                    return mContext.getString(R.string.delPatient);
                case 2:
                    return mContext.getString(R.string.delPatientTitle);
                case 3:
                    return mContext.getString(R.string.del);
            }
        }else{
            switch (level) {
                case 1:
                    return mContext.getString(R.string.moveSign);
                case 2:
                    return mContext.getString(R.string.moveSignTitle);
                case 3:
                    return mContext.getString(R.string.moveSign);
            }
        }

        return null;
    }

    class ViewHolder {
        // 头像
        ImageView icon;

        TextView name;

        TextView sign;
        TextView del;
    }

    /**
     * Called once a delete or blacklist request has completed.
     */
    public interface PatientChangeListener {
        void onPatientChange();
    }
}
