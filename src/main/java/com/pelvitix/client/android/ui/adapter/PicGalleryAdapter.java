/*
 * Shows local photo files as a grid of square cells, each a third of the screen width less 40dp;
 * the pic_selected overlay gets the same size. Photos load through the ImageLoader passed in, as
 * file URIs built from the stored paths, with a dark gray fill while each one loads.
 */
package com.pelvitix.client.android.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiannuo.client.android.ui.R;

import java.util.List;

public class PicGalleryAdapter extends BaseAdapter {

    private ImageLoader mImageLoader;
    private Activity mContext;

    private List<String> mPhotos;

    public PicGalleryAdapter(Activity context, List<String> photos, ImageLoader imageLoader) {
        this.mContext = context;
        this.mPhotos = photos;
        this.mImageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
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
        // For example, a 1080 px screen at 3x density gives (1080 - 120) / 3 = 320 px. The value
        // is computed on every call but applied only when a cell is inflated.
        int imageWidth = (windowWidth - AndroidUtil.dp2px(mContext,40)) / 3;

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.pic_gallery_item, null);
            holder.pic_picture = (ImageView) convertView.findViewById(R.id.pic_picture);
            ViewGroup.LayoutParams params = holder.pic_picture.getLayoutParams();
            params.width = imageWidth;
            params.height = imageWidth;
            holder.pic_picture.setLayoutParams(params);

            // Only the overlay's size is set here; its visibility is left unchanged.
            holder.pic_selected = (RelativeLayout) convertView.findViewById(R.id.pic_selected);
            ViewGroup.LayoutParams params_ = holder.pic_selected.getLayoutParams();
            params_.width = imageWidth;
            params_.height = imageWidth;
            holder.pic_selected.setLayoutParams(params_);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String sdcardPath = mPhotos.get(position);
        mImageLoader.displayImage("file://" + sdcardPath, holder.pic_picture, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Covers whatever photo a recycled cell last showed while the new one loads.
                holder.pic_picture.setImageDrawable(new ColorDrawable(Color.parseColor("#303030")));
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView pic_picture;

        RelativeLayout pic_selected;
    }
}
