/*
 * Shows a list of activity beans as rows with an optional image, optional text, a time and a like
 * count, plus like and delete actions that call BusinessController for the logged-in account. A
 * like changes the bean at once and is taken back if the request fails. A delete waits for the
 * request to complete before removing the bean from the list. After a delete, the optional
 * DeleteMyMomentListener is given the new item count. Click listeners are attached on every bind
 * and capture that row's bean.
 */
package com.pelvitix.client.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.ActivityBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.pic.PicShowActivity;
import com.pelvitix.client.android.ui.utils.DialogUtils;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.pelvitix.client.android.ui.utils.TimeUtils;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.pelvitix.client.android.utils.android.AndroidDateUtils;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyMomentListAdapter extends BaseAdapter {

    /**
     * Held by reference, so a completed delete removes the bean from the caller's list too; it
     * must not be null, because getCount reads its size.
     */
    private List<ActivityBean> mData;
    private Context mContext;
    private DeleteMyMomentListener mDeleteMyMomentListener;

    public MyMomentListAdapter(Context c, List<ActivityBean> data) {
        mContext = c;
        mData = data;
    }

    public void updateData(List<ActivityBean> data) {
        mData = data;
        notifyDataSetChanged();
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
        // Positions double as ids, so the ids of later rows shift down when a row is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters of the layout's root are not
            // applied.
            convertView = View.inflate(mContext, R.layout.mymoment_item_two_list_view, null);
            h = new Holder();
            h.imageView = (ImageView) convertView.findViewById(R.id.my_moment_item_image_view);
            h.goodImageView = (ImageView) convertView.findViewById(R.id.my_moment_item_good_image_view);
            h.titleTextView = (TextView) convertView.findViewById(R.id.my_moment_item_title_text);
            h.delTextView = (TextView) convertView.findViewById(R.id.my_moment_item_del_text);
            h.dateTextView = (TextView) convertView.findViewById(R.id.my_moment_item_date_text);
            h.goodCountTextView = (TextView) convertView.findViewById(R.id.my_moment_item_good_count_text);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        final ActivityBean bean = mData.get(position);
        // The image shows only when the full-size URL is set, but the small URL is the one loaded;
        // a tap passes a one-item list holding the full URL, at index 0, to the picture viewer.
        if (TextUtils.isEmpty(bean.imgUrl)) {
            h.imageView.setVisibility(View.GONE);
        } else {
            h.imageView.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.getDefault().displayImage(bean.imgUrlSmall, h.imageView, ImageUtils.getDefaultBg());
            h.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> url = new ArrayList<>();
                    url.add(bean.imgUrl);
                    PicShowActivity.display(mContext, url, url, true, 0);
                }
            });
        }
        if (TextUtils.isEmpty(bean.content)) {
            h.titleTextView.setVisibility(View.GONE);
        } else {
            h.titleTextView.setVisibility(View.VISIBLE);
            h.titleTextView.setText(bean.content);
        }
        // With selfClick 1 the green icon shows and the click listener is cleared, so a liked row
        // cannot be liked again from here; any other value shows the black icon with the like
        // handler.
        if (1 == bean.selfClick) {
            h.goodImageView.setImageResource(R.drawable.icon_list_like_green);
            h.goodImageView.setOnClickListener(null);
        } else {
            h.goodImageView.setImageResource(R.drawable.icon_list_like_black);
            h.goodImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "1065");
                    MobclickAgent.onEvent(mContext, "1077");
                    // The like request runs without waiting. The bean is marked liked and its
                    // count raised by one right away; a failure shows the error as a toast and
                    // takes the like back.
                    BusinessController.getInstance().setPraise(AccountManager.getInstance().getLoginAccount(), bean.id, new QNListener<Object>(mContext) {
                        @Override
                        public void onFail(String errorMsg, Object... obj) {
                            ToastUtils.show(mContext, errorMsg);
                            // Undoes the early change; for example, a count raised from 4 to 5
                            // goes back to 4, and the icon returns to black on the redraw.
                            bean.selfClick = 0;
                            bean.praiseNum -= 1;
                            notifyDataSetChanged();
                            super.onFail(errorMsg, obj);
                        }

                    });
                    // These run right after the request is started, so 4 likes shows as 5 with a
                    // green icon before any reply arrives.
                    bean.selfClick = 1;
                    bean.praiseNum += 1;
                    notifyDataSetChanged();
                }
            });
        }
        h.dateTextView.setText(TimeUtils.getMomentTime(AndroidDateUtils.parse_yyyy_MM_dd_HH_mm_ss(bean.createTime)));
        // Concatenation turns the int into text; setText with a bare int would treat it as a
        // resource id.
        h.goodCountTextView.setText("" + bean.praiseNum);
        h.delTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "1064");
                MobclickAgent.onEvent(mContext, "1078");
                DialogUtils.showDeleteDialog(mContext, new MaterialDialog.SimpleCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The dialog is dismissed before the delete request is sent.
                        dialog.dismiss();
                        Account account = AccountManager.getInstance().getLoginAccount();
                        // The row is removed only after the delete completes, by its bean, since
                        // the list may have changed since this view was bound.
                        BusinessController.getInstance().deleteActivity(account, bean.id, new QNListener<Object>(mContext) {
                            @Override
                            public void onComplete(boolean isCache, Object result, Object... obj) {
                                mData.remove(bean);
                                notifyDataSetChanged();
                                if (mDeleteMyMomentListener != null) {
                                    // Reports the count after removal; for example, deleting one
                                    // of two moments passes 1, and deleting the last one passes 0.
                                    mDeleteMyMomentListener.onDelete(getCount());
                                }
                            }

                            @Override
                            public void onFail(String errorMsg, Object... obj) {
                                // On failure the row stays in place, and the error is shown as a
                                // toast before the base listener handles it.
                                ToastUtils.show(mContext, errorMsg);
                                super.onFail(errorMsg, obj);
                            }

                        });
                    }
                });
            }
        });
        return convertView;
    }

    class Holder {
        ImageView imageView;
        ImageView goodImageView;
        TextView titleTextView;
        TextView delTextView;
        TextView dateTextView;
        TextView goodCountTextView;
    }

    public void setOnDeleteMyMomentListener(DeleteMyMomentListener deleteMyMomentListener) {
        this.mDeleteMyMomentListener = deleteMyMomentListener;
    }

    /**
     * Optional; it is told the remaining item count after each completed delete.
     */
    public interface DeleteMyMomentListener {
        public void onDelete(int count);
    }
}
