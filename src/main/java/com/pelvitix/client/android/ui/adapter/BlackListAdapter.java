/*
 * Adapter for a swipeable list of blacklisted patients, with each row's front view showing the
 * patient's icon and name and a right back view holding a move-out action and a delete action.
 * Tapping either action opens a confirmation dialog whose texts come from getText. Confirming
 * calls PatientController, removes the row from the caller's list, reports the new count to an
 * optional listener and refreshes the list. Every count query also updates the footer, so the
 * footer follows the data without separate bookkeeping.
 */
package com.pelvitix.client.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.Alignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.PatientController;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import slidelistview.SlideBaseAdapter;

public class BlackListAdapter extends SlideBaseAdapter {

    /**
     * The caller's list is stored, not copied, so removals made here show up in the caller's list
     * too.
     */
    private List<PatientBean> mData;
    /**
     * Written only from getCount, which shows the patient count or hides the footer.
     */
    private TextView mFooterView;
    private DeleteBlacklistListener mDeleteBlacklistListener;

    public BlackListAdapter(Context context, List<PatientBean> data,
            TextView footerView) {
        super(context);
        mData = data;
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
        return R.layout.patient_right_view;
    }

    @Override
    public int getCount() {
        final int size = mData.size();
        // With 3 patients, the footer is set to patient_count formatted with 3. At 0 it is hidden,
        // and nothing in this adapter makes it visible again.
        if (size > 0) {
            mFooterView.setText(mContext.getString(R.string.patient_count, size));
        } else {
            mFooterView.setVisibility(View.GONE);
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // A position equal to the list size yields null instead of an exception; other
        // out-of-range positions still reach List.get.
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
        if (convertView == null) {
            // View lookups and the constant move-out label are done only for new rows; recycled
            // rows get their holder back from the tag.
            convertView = createConvertView(position);

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.patient_icon);
            holder.name = (TextView) convertView.findViewById(R.id.patient_name);
            holder.sign = (TextView) convertView.findViewById(R.id.patient_sign);
            holder.sign.setText(R.string.moveOutSign);

            holder.del = (TextView) convertView.findViewById(R.id.patient_del);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtils.setPatientIcon(holder.icon, patientBean.headImgUrl, patientBean.sex);
        holder.name.setText(patientBean.name);

        // Listeners are attached again on every bind so that a recycled row acts on its current
        // position and patient, not on the one it showed before.
        holder.sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An analytics event is logged for the move-out action only; delete logs nothing.
                MobclickAgent.onEvent(mContext, "1087");
                showDialog(position, 2, patientBean);
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(position, 1, patientBean);
            }
        });

        return convertView;
    }

    // flag 1 deletes the patient, any other flag moves the patient out of the blacklist
    private void showDialog(final int position, final int flag, final PatientBean patientBean) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(getText(flag, 1));
        builder.contentSize(14);
        builder.contentAlignment(Alignment.CENTER);
        builder.content(getText(flag, 2));
        builder.positiveText(getText(flag, 3));
        builder.negativeText(R.string.cancel);
        builder.callback(new MaterialDialog.SimpleCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                final Account account = AccountManager.getInstance().getLoginAccount();
                // Flag 1 deletes the patient and any other flag moves them back to the patient
                // list; both narrow patientId to int.
                if (flag == 1) {
                    PatientController.getInstance().deletePatientById(account, (int) patientBean.patientId, null);
                } else {
                    PatientController.getInstance().moveBlackToPatientList(account, (int) patientBean.patientId, null);
                }
                // Removes by the position captured when the row was bound, then
                // notifyDataSetChanged rebinds rows so their captured positions match the
                // shortened list.
                mData.remove(position);
                if (mDeleteBlacklistListener != null) {
                    // getCount also refreshes the footer. For example, removing the only patient
                    // gives 0, hides the footer and reports 0 to the listener.
                    mDeleteBlacklistListener.onDelete(getCount());
                }
                notifyDataSetChanged();
            }

        });
        builder.build().show();
    }

    // level 1: dialog title, 2: dialog content, 3: positive button text
    private String getText(int flag, int level) {
        if (flag == 1) {
            switch (level) {
                case 1:
                    return mContext.getString(R.string.delPatient);
                case 2:
                    return mContext.getString(R.string.delPatientTitle);
                case 3:
                    return mContext.getString(R.string.del);
            }
        } else {
            switch (level) {
                case 1:
                    // For move-out, the title and the confirm button use the same string.
                    return mContext.getString(R.string.moveOutSign);
                case 2:
                    return mContext.getString(R.string.moveOutSignTitle);
                case 3:
                    return mContext.getString(R.string.moveOutSign);
            }
        }
        // Any level other than 1 to 3 returns null.
        return null;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView sign;
        TextView del;
    }

    /**
     * Only one listener is held; a later call replaces it, and passing null stops the delete
     * reports.
     */
    public void setOnDeleteBlacklistListener(DeleteBlacklistListener deleteBlacklistListener) {
        mDeleteBlacklistListener = deleteBlacklistListener;
    }

    public interface DeleteBlacklistListener {

        public void onDelete(int count);
    }

}
