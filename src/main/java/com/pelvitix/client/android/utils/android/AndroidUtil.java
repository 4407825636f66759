/*
 * Static helpers for screen metrics, dp/px conversion, hiding the keyboard, turning shared URIs
 * into local files, converting time strings and sizing voice-message bars. getVoiceLabelWidth
 * builds on getScreenWidth and dp2px, and getFileFormUri builds on getFileLength and the
 * application's cache directory. Most failures are swallowed: the methods print the stack trace or
 * fall back to 0, null or a default value.
 */
package com.pelvitix.client.android.utils.android;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelvitix.client.android.BaseApplication;
import com.pelvitix.client.android.utils.CompressImgUtil;
import com.pelvitix.client.android.utils.MD5;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AndroidUtil {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context, float dpValue) {
        // The cast truncates, so 72dp at density 3.0 gives 216px, and 1.5dp at density 1.5 gives
        // 2px rather than 2.25.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dp(Context context, float pxValue) {
        // This is the inverse of dp2px and is also truncated; for example, 300px at density 2.0
        // gives 150dp.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density);
    }


    /***
     * 获取SerialNumber
     *
     * @return String
     */
    public static String getSerialNumber() {
        // The value depends only on the current millisecond, so two calls within the same
        // millisecond return the same string.
        return MD5.md5(System.currentTimeMillis() + "");
    }


    public static void hideKeyBoard(Context context, View parentView) {

        // A null view makes this a no-op; otherwise the keyboard is hidden for the window the view
        // is attached to.
        if (parentView != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
        }

    }

    public static File getFileFormUri(String uriStr) {
        File file = null;
        // A content:// link (what other apps share) is copied into the cache folder and read from there.
        if (!TextUtils.isEmpty(uriStr) && uriStr.startsWith("content://")) {
            try {
                File copy = File.createTempFile("shared", null, BaseApplication.app.getCacheDir());
                FileUtils.copyInputStreamToFile(BaseApplication.app.getContentResolver().openInputStream(Uri.parse(uriStr)), copy);
                uriStr = "file://" + copy.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(uriStr) && uriStr.contains("file://")) {
            uriStr = uriStr.replace("file://", "");
            file = new File(uriStr);
            // Files above 1,024,000 bytes are passed to CompressImgUtil.CompressUri with a
            // 1,000,000 limit, and its result replaces the file.
            if (getFileLength(file) > 1024000L) {
                file = CompressImgUtil.CompressUri(file, 1000 * 1000L);
            }
        }
        return file;
    }

    public static long getFileLength(File file) {
        long end = 0;
        try {
            FileInputStream fis = new FileInputStream(file);
            // The size is taken as the stream's available() count right after opening. Any
            // IOException, including a missing file, leaves the result at 0, so getFileFormUri
            // skips compression for that file.
            end = fis.available();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return end;
    }

    /**
     * 时间格式转换
     *
     * @param str
     * @return
     */
    public static long getTimeMillsFromString(String str) {
        long timeMills = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS");
            // parse updates the formatter's own calendar, which is read back below. Text without
            // the .SSS part fails and yields 0.
            sdf.parse(str);
            Calendar cal = sdf.getCalendar();
            timeMills = cal.getTimeInMillis();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMills;
    }


    public static String getDateStringFromTimeMills(long timeMills) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date dt = new Date(timeMills);
        String sDateTime = sdf.format(dt); // formatting the dateString to
        // convert
        // from 12 hours to 24 hours
        // format
        return sDateTime;
    }


    /**
     * 获取语音条的实际宽度。。。。计算方式为  屏幕宽度 - 72dp - 50dp / 60 x 时间长度 + 50dp
     *
     * @param context
     * @param time    音频时长，，，，，最终返回的就是音频条的实际长度
     * @return
     */
    public static int getVoiceLabelWidth(Context context, float time) {
        // At a width of 1080px and density 3.0, length is 864 and minLength is 150. The slope is
        // (864-150)/60 = 11 after integer division, so a 10-second clip gives 260px. A time of 0
        // gives minLength, and 60 gives 810px, which is short of length because the slope is
        // truncated.
        int length = getScreenWidth(context) - dp2px(context, 72);
        int minLength = dp2px(context, 50);
        int slope = (length - minLength) / 60;
        int voiceLength = (int) (slope * time + minLength);
        return voiceLength;
    }


    /**
     * 获取状态栏的正确的高度
     *
     * @param context context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        int defaultHeight = 64;
        try {
            // Reads the internal status_bar_height resource id by reflection and converts it to
            // pixels. Any failure keeps 64, which is a raw pixel count that is not scaled to the
            // screen density.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            defaultHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
        }
        return defaultHeight;
    }

}
