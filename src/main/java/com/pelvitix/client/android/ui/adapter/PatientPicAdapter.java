/*
 * Shows patient case pictures as a grid of square thumbnails, three per row, followed by one
 * full-width footer cell. setUrls copies each case's full and small URLs into two lists that a
 * tapped thumbnail passes, with its position, to PicShowActivity. getCount pads the cell count up
 * to whole rows and adds the footer. getView fills the padding cells with invisible placeholders
 * and builds the footer once, with text chosen by getText.
 */
package com.pelvitix.client.android.ui.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitix.client.android.bean.PatientCaseBean;
import com.pelvitix.client.android.ui.pic.PicShowActivity;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PatientPicAdapter extends BaseAdapter {

    private Activity mContext;

    private LinearLayout mFooterView;

    /**
     * Full-size and small URLs are kept in the same order as mPatientCaseList, so one position
     * indexes all three lists; setUrls rebuilds them.
     */
    private ArrayList<String> mUrlList = new ArrayList<String>();
    private ArrayList<String> mDefUrlList = new ArrayList<String>();

    private List<PatientCaseBean> mPatientCaseList;

    public PatientPicAdapter(Activity context, List<PatientCaseBean> patientCaseList) {
        this.mContext = context;
        this.mPatientCaseList = patientCaseList;
        setUrls(patientCaseList);
    }

    private void setUrls(List<PatientCaseBean> patientCaseList) {
        // Both lists are cleared first so that setData replaces the URLs rather than appending to
        // them; a null list fails at the size call below.
        mUrlList.clear();
        mDefUrlList.clear();
        for (int i=0; i < patientCaseList.size(); i++) {
            PatientCaseBean bean = patientCaseList.get(i);
            mUrlList.add(bean.staticUrl);
            mDefUrlList.add(bean.staticSmallUrl);
        }
    }

    public void setData(List<PatientCaseBean> patientCaseList){
        this.mPatientCaseList = patientCaseList;
        setUrls(patientCaseList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mPatientCaseList.size() == 0){
            return 0;
        }
        // Worked counts: 6 cases fill two rows and give 7 cells; 7 cases give 7 + (3 - 1) + 1 =
        // 10, where positions 7 and 8 are blank and 9 is the footer. An empty list gives 0, so no
        // footer is shown.
        if (mPatientCaseList.size() % 3 == 0) {
            return mPatientCaseList.size() + 1;
        }
        return mPatientCaseList.size() + (3 - mPatientCaseList.size() % 3) + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < mPatientCaseList.size() ? mPatientCaseList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int windowWidth = metric.widthPixels;

        // The last cell is always the footer; it is inflated and its text set only the first time,
        // and after that the same view is returned.
        if (position == getCount() - 1) {
            if (mFooterView == null) {
                mFooterView = (LinearLayout) View.inflate(mContext, R.layout.title_layout, null);
                AbsListView.LayoutParams pl = new AbsListView.LayoutParams(windowWidth, AndroidUtil.dp2px(mContext, 64));
                mFooterView.setLayoutParams(pl);
                setFooterViewText(getText(mUrlList.size(), getCount() - 1));
            }
            return mFooterView;
        }

        // Cell side is the screen width less 40dp, split in three; for example a 1080 px screen at
        // 3x density gives (1080 - 120) / 3 = 320 px.
        int imageWidth = (windowWidth - AndroidUtil.dp2px(mContext, 40)) / 3;
        ViewHolder holder = null;
        // 通过tag找到缓存的布局
        if (convertView == null || (convertView != null && convertView == mFooterView)) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.patient_details_grid_item, null);
            holder.pic_picture = (ImageView) convertView.findViewById(R.id.pic_picture);
            ViewGroup.LayoutParams params = holder.pic_picture.getLayoutParams();
            params.width = imageWidth;
            params.height = imageWidth;
            holder.pic_picture.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position < mPatientCaseList.size()) {
            holder.pic_picture.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.getDefault().displayImage(mPatientCaseList.get(position).staticSmallUrl, holder.pic_picture, ImageUtils.getDefaultImg());
            holder.pic_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "1034");
                    // Passes the whole URL lists plus this position, which lines up with them
                    // because both were built from mPatientCaseList in order.
                    PicShowActivity.display(mContext, mUrlList, mDefUrlList, true, position);
                }
            });
        } else {
            // Padding cells stay invisible but still take up space, which keeps the last row
            // aligned.
            holder.pic_picture.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Needs the footer to exist, which happens only once getView has been asked for the last
     * position.
     */
    public void setFooterViewText(int id) {
        ((TextView) mFooterView.findViewById(R.id.title_content))
                .setText(mContext.getString(id));
    }

    /**
     * Takes the number of URLs and the padded cell count without the footer. The first test holds
     * only when the cases fill whole rows; for 6 cases the right side of the second test works out
     * to 6 + 0 + 3 = 9, not 6, so no_more_pic is returned.
     */
    public int getText(int size, int count) {
        if (size >= count && size == ((size % 9) + (size / 9) + (9 - size))) {
            return R.string.load_more;
        }
        return R.string.no_more_pic;
    }

    class ViewHolder {
        ImageView pic_picture;
    }
}
