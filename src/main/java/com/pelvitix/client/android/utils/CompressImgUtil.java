package com.pelvitix.client.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.pelvitix.client.android.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class CompressImgUtil {

    /**
     * Photos are decoded at no more than about this many pixels on the long side.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * Returns a JPEG copy of src of at most maxBytes, in the application's cache directory. The
     * quality goes down from 90 to 50 first; after that the picture is halved and tried again.
     * The camera's rotation is applied, because the copy has no EXIF data. src itself is returned
     * when it cannot be decoded or the copy cannot be written.
     */
    public static File CompressUri(File src, long maxBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null) {
            return src;
        }

        try {
            bitmap = rotate(bitmap, new ExifInterface(src.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > maxBytes) {
                if (quality > 50) {
                    quality -= 10;
                } else {
                    Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                            Math.max(1, bitmap.getHeight() / 2), true);
                    bitmap.recycle();
                    bitmap = smaller;
                }
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }

            File file = File.createTempFile("compress", ".jpg", BaseApplication.app.getCacheDir());
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return src;
        } finally {
            bitmap.recycle();
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }
}
