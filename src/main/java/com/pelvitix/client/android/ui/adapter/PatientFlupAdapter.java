/*
 * Lays out one RecyclerView list from two sources: a follow-up title at position 0, one row per
 * schedule, a second title, and then one row per additional registration. getItemViewType maps
 * positions to view types 0 (title), 1 (schedule) and 2 (additional), and onCreateViewHolder,
 * Holder and onBindViewHolder all rely on those same numbers. A tap on a schedule row opens the
 * edit screen. Its send action asks for confirmation, fetches the patient, sends them a text built
 * from the schedule and then notifies SendFlupListener.
 */
package com.pelvitix.client.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.Alignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.AdditionalRegsBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.controller.PatientController;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivity;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 病人随访列表
 */
public class PatientFlupAdapter extends RecyclerView.Adapter<PatientFlupAdapter.Holder> {
    /**
     * Schedule rows occupy positions 1 through the list's size; both lists must not be null,
     * because the counts read them.
     */
    private List<PatientScheduleBean> mScheduleData;
    private List<AdditionalRegsBean> mAdditionalData;
    private Context mContext;
    private SendFlupListener mSendFlupListener;

    /**
     * The context is cast to Activity when a schedule row is tapped, so it must be one.
     */
    public PatientFlupAdapter(Context context, List<PatientScheduleBean> scheduleData, List<AdditionalRegsBean> additionalData) {
        this.mContext = context;
        this.mScheduleData = scheduleData;
        this.mAdditionalData = additionalData;
    }

    public void setData(List<PatientScheduleBean> scheduleData, List<AdditionalRegsBean> additionalData) {
        mScheduleData = scheduleData;
        mAdditionalData = additionalData;
        notifyDataSetChanged();
    }

    public void setSendFlupListener(SendFlupListener listener) {
        mSendFlupListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Uses the type numbers from getItemViewType: 0 inflates the title layout, 1 the schedule
        // layout, and any other value the additional-registration layout.
        if (viewType == 0) {
            v = View.inflate(mContext, R.layout.flup_item_title, null);
        } else if (viewType == 1) {
            v = View.inflate(mContext, R.layout.flup_item_schedule, null);
        } else {
            v = View.inflate(mContext, R.layout.flup_item_plus, null);
        }
        return new Holder(v, viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            // Position 0 is the schedule title; the other title sits just after the schedules and
            // heads the additional list, and each shows its empty hint when its own list is empty.
            if (position == 0) {
                holder.title.setText(R.string.title_flup);
                if (mScheduleData.size() == 0) {
                    holder.empty.setVisibility(View.VISIBLE);
                    holder.empty.setText(R.string.empty_flup);
                } else {
                    holder.empty.setVisibility(View.GONE);
                }
            } else {
                holder.title.setText(R.string.title_plus);
                if (mAdditionalData.size() == 0) {
                    holder.empty.setVisibility(View.VISIBLE);
                    holder.empty.setText(R.string.empty_plus);
                } else {
                    holder.empty.setVisibility(View.GONE);
                }
            }
        } else if (type == 1) {
            // Schedule rows are offset by one for the leading title, so position 3 shows the
            // schedule at index 2; a null or empty schDate hides the icon but keeps its space.
            if (mScheduleData.get(position - 1).schDate == null || "".equals(mScheduleData.get(position - 1).schDate)) {
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
            }

            holder.content.setText(mScheduleData.get(position - 1).content);

            // The click handlers read the schedule by the position captured at bind time, so the
            // list must not change without a rebind.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "1037");
                    ScheduleAddOrEditActivity.launch((Activity) mContext, ScheduleAddOrEditActivity.OpenType.EditFollow, mScheduleData.get(position - 1));
                }
            });

            holder.send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.title(R.string.title_send_flup);
                    builder.contentAlignment(Alignment.LEFT);
                    builder.contentSize(14);
                    builder.content(R.string.dialog_content_flup);
                    builder.positiveText(R.string.send);
                    builder.negativeText(R.string.cancel);
                    builder.callback(new MaterialDialog.SimpleCallback() {
                        @Override
                        public void onPositive(MaterialDialog materialDialog) {
                            final Account account = AccountManager.getInstance().getLoginAccount();

                            // The patient is looked up from the schedule's patient field; only
                            // onComplete is overridden, so if the lookup fails nothing is sent and
                            // QNListener's default handling applies.
                            PatientController.getInstance().getPatientBeanById(account, mScheduleData.get(position - 1).patient,
                                    new QNListener<PatientBean>(mContext) {
                                        @Override
                                        public void onComplete(boolean isCache, PatientBean result, Object... obj) {
                                            MobclickAgent.onEvent(mContext, "1036");
                                            // Fills send_flup with the patient's name and the
                                            // schedule content, then calls SendFlupListener after
                                            // handing that text to sendTextMessageToPatient.
                                            String message = mContext.getString(R.string.send_flup, result.name, mScheduleData.get(position - 1).content);
                                            MessagingController.getInstance().sendTextMessageToPatient(account, result, message);
                                            if (mSendFlupListener != null)
                                                mSendFlupListener.sendFlup();
                                        }
                                    });
                        }
                    });
                    MaterialDialog dialog = builder.build();
                    dialog.show();
                }
            });
        } else {
            // Additional rows start after both titles and all schedules; with 3 schedules,
            // position 5 maps to index 5 - 2 - 3 = 0.
            AdditionalRegsBean bean = mAdditionalData.get(position - 2 - mScheduleData.size());

            // An am value of 1 labels the slot 上午 and any other value 下午.
            holder.plus.setText(bean.date + " " + (bean.am == 1 ? "上午" : "下午"));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 schedules and 1 additional item, positions 0 and 3 are titles, 1 and 2 are
        // schedules, and 4 is the additional row.
        if (position == 0 || position == (mScheduleData.size() + 1)) {
            return 0;
        } else if (position <= mScheduleData.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // When both lists are empty nothing is shown, not even the titles; otherwise the two
        // titles add 2, so 2 schedules and 1 additional item give 5 rows, and an empty list still
        // gets its title with the empty hint.
        if (mScheduleData.size() == 0 && mAdditionalData.size() == 0) {
            return 0;
        } else {
            return mAdditionalData.size() + mScheduleData.size() + 2;
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView empty;
        LinearLayout layout;
        ImageView icon;
        TextView content;
        TextView send;
        TextView plus;

        /**
         * Looks up only the views for the given type and leaves the rest null, so bind code must
         * read only the fields that match the row's view type.
         */
        public Holder(View itemView, int type) {
            super(itemView);
            if (type == 0) {
                title = (TextView) itemView.findViewById(R.id.flup_title);
                empty = (TextView) itemView.findViewById(R.id.flup_empty);
            } else if (type == 1) {
                layout = (LinearLayout) itemView.findViewById(R.id.flup_layout);
                icon = (ImageView) itemView.findViewById(R.id.flup_icon);
                content = (TextView) itemView.findViewById(R.id.flup_content);
                send = (TextView) itemView.findViewById(R.id.flup_send);
            } else {
                plus = (TextView) itemView.findViewById(R.id.flup_plus);
            }
        }
    }

    /**
     * Optional; it is called each time a follow-up text has been passed to the messaging
     * controller.
     */
    public interface SendFlupListener {
        public void sendFlup();
    }
}
