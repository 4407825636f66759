/*
 * Shows avatars and other images through the app's ImageLoaderWrapper and saves images into the
 * DCIM/Camera folder on external storage. The two avatar setters fall back to a bundled
 * sex-dependent drawable when the URI is empty. They also reuse the same config to show that
 * drawable if the remote load fails. The getX methods return preset DisplayConfig objects for
 * callers to pass to the loader, each with its own stub image, failure image and cache flags. The
 * two save methods either write a view's drawing cache as a JPEG or copy a local or disk-cached
 * file, then ask the media scanner to index the copy and toast the outcome.
 */
package com.pelvitix.client.android.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvitix.client.android.ui.QNApplication;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiannuo.client.android.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ImageUtils {

    /**
     * 设置患者头像
     */
    public static void setPatientIcon(final ImageView iconView, String uri, final int sex){
        // The config is final because the anonymous failure listener below reuses it for the
        // fallback avatar.
        final ImageLoaderWrapper.DisplayConfig displayConfig = new ImageLoaderWrapper.DisplayConfig.Builder().buildRounded(320);
        displayConfig.supportMemoryCache = true;
        displayConfig.supportDiskCache = true;
        // Only the patient variant sets isResetView; setDoctorIcon leaves it at the builder's
        // value.
        displayConfig.isResetView = true;

        if(uri == null || "".equals(uri)){
            ImageLoaderWrapper.getDefault().displayImage("drawable://"+(sex==1? R.drawable.avatar_patients_default_male :R.drawable.avatar_patients_default_female),iconView,displayConfig);
        }else{
            ImageLoaderWrapper.getDefault().displayImage(uri, iconView, displayConfig, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the default avatar goes into the view the loader reports, cast
                    // back to ImageView, with the same rounded config.
                    ImageLoaderWrapper.getDefault().displayImage("drawable://" + (sex == 1 ? R.drawable.avatar_patients_default_male : R.drawable.avatar_patients_default_female), (ImageView) view, displayConfig);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * 设置医生头像
     */
    public static void setDoctorIcon(final ImageView iconView, String uri, final int sex){
        final ImageLoaderWrapper.DisplayConfig displayConfig = new ImageLoaderWrapper.DisplayConfig.Builder().buildRounded(320);
        displayConfig.supportMemoryCache = true;
        displayConfig.supportDiskCache = true;
        // Same fallback rule as the patient avatar: sex 1 gives the male doctor image, any other
        // value the female one.
        if(uri == null || "".equals(uri)){
            ImageLoaderWrapper.getDefault().displayImage("drawable://" + (sex == 1 ? R.drawable.avatar_doctor_default_male : R.drawable.avatar_doctor_default_female),iconView,displayConfig);
        }else{
            ImageLoaderWrapper.getDefault().displayImage(uri, iconView, displayConfig, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageLoaderWrapper.getDefault().displayImage("drawable://" + (sex == 1 ? R.drawable.avatar_doctor_default_male : R.drawable.avatar_doctor_default_female), (ImageView) view, displayConfig);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }


    /**
     * 图标加载DisplayConfig模板
     */
    public static ImageLoaderWrapper.DisplayConfig getDisplayByIconRounded(int default_img){
        // The flags request disk caching but not memory caching, and the given resource is shown
        // when loading fails.
        ImageLoaderWrapper.DisplayConfig config = new ImageLoaderWrapper.DisplayConfig.Builder().buildRounded(999);
        config.loadFailImageRes = default_img;
        config.supportMemoryCache = false;
        config.supportDiskCache = true;
        return config;
    }

    /**
     * 图标加载DisplayConfig模板
     */
    public static ImageLoaderWrapper.DisplayConfig getDisplayByIcon(int default_img){
        ImageLoaderWrapper.DisplayConfig config = new ImageLoaderWrapper.DisplayConfig.Builder().build();
        config.loadFailImageRes = default_img;
        config.supportMemoryCache = false;
        config.supportDiskCache = true;
        return config;
    }
    /**
     * 默认图片加载DisplayConfig
     */
    public static ImageLoaderWrapper.DisplayConfig getDefaultImg(){
        ImageLoaderWrapper.DisplayConfig config = new ImageLoaderWrapper.DisplayConfig.Builder().build();
        // A color resource serves as both placeholder and failure image, so loading and failed
        // states look alike.
        config.stubImageRes = R.color.text_color_disabled;
        config.loadFailImageRes = R.color.text_color_disabled;
        config.supportMemoryCache = false;
        config.supportDiskCache = true;
        return config;
    }

    public static ImageLoaderWrapper.DisplayConfig getDefaultBlurImg(){
        // The blur is built with the application-wide context rather than a caller's context.
        // Unlike getDefaultImg, this preset also enables the memory cache.
        ImageLoaderWrapper.DisplayConfig config = new ImageLoaderWrapper.DisplayConfig.Builder().buildBlur(QNApplication.app,60);
        config.stubImageRes = R.color.text_color_disabled;
        config.loadFailImageRes = R.color.text_color_disabled;
        config.supportMemoryCache = true;
        config.supportDiskCache = true;
        return config;
    }

    /**
     * 默认背景图片加载DisplayConfig
     */
    public static ImageLoaderWrapper.DisplayConfig getDefaultBg(){
        ImageLoaderWrapper.DisplayConfig config = new ImageLoaderWrapper.DisplayConfig.Builder().build();
        // Separate drawables mark the loading state and the failed state, unlike the color-based
        // presets above.
        config.stubImageRes = R.drawable.icon_image_default;
        config.loadFailImageRes = R.drawable.icon_image_failed;
        config.supportMemoryCache = true;
        config.supportDiskCache = true;
        return config;
    }

    /**
     * 保存一个视图到本地图片
     */
    public static void saveImageToCameraByView(Context context,View view,String name){
        // A null view, or a null drawing cache from the view, ends with the failure toast and no
        // file written.
        if(view == null) {
            ToastUtils.show(context, "保存失败");
        }else {
            // Enabling the drawing cache makes getDrawingCache render the view's current content
            // into a bitmap. The finally block turns the cache off again on every outcome.
            view.setDrawingCacheEnabled(true);

            Bitmap bitmap = view.getDrawingCache();
            if(bitmap == null) {
                ToastUtils.show(context, "保存失败");
            }else {
                try{
                    // The target is external storage/DCIM/Camera/name, and mkdirs creates the
                    // folder if it is missing. The bytes written are JPEG whatever extension name
                    // carries.
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera", name);
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    // 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();

                    // Scanning registers the new file with the media store so gallery apps can
                    // list it. The null MIME types and null callback mean the type is inferred and
                    // no completion is reported.
                    MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
                    ToastUtils.show(context, "已保存至手机相册");
                }catch (IOException e){
                    ToastUtils.show(context,"保存失败");
                }finally {
                    view.setDrawingCacheEnabled(false);
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 保存图片文件到本地
     */
    public static void saveImageToCamera(Context context,String url,String name){
        // A null or empty URL fails at once without touching storage.
        if(TextUtils.isEmpty(url)){
            ToastUtils.show(context, "保存失败");
        }else {
            File file = null;
            if(url.contains("file:")){
                String temp = url.replace("file://",  "");
                file = new File(temp);
            }else{
                file = ImageLoaderWrapper.getDefault().findDiscCachedBitmapsForImageUri(url);
            }
            if(file == null){
                ToastUtils.show(context,"保存失败");
            }else {
                File destFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera", name);
                destFile.getParentFile().mkdirs();
                try {
                    // Passing false leaves the copy's modification time as the copy time instead
                    // of taking the source's time.
                    FileUtils.copyFile(file, destFile, false);
                    MediaScannerConnection.scanFile(context, new String[]{destFile.toString()}, null, null);
                    ToastUtils.show(context, "已保存至手机相册");
                } catch (IOException e) {
                    ToastUtils.show(context, "保存失败");
                }
            }
        }
    }

}
