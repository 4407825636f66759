package com.pelvitix.client.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.pelvitix.client.android.BaseApplication;

import java.io.File;

/**
 * Image loading through the Universal Image Loader singleton. Uris are UIL uris, such as
 * "http://", "file://" and "drawable://" + resource id.
 */
public class ImageLoaderWrapper {

    private static ImageLoaderWrapper sDefault;

    public static synchronized ImageLoaderWrapper getDefault() {
        if (sDefault == null) {
            sDefault = new ImageLoaderWrapper();
        }
        return sDefault;
    }

    private ImageLoaderWrapper() {
    }

    /**
     * The loader is initialised with the default configuration the first time it is needed,
     * unless another screen has initialised it already. UIL ignores a second init.
     */
    private ImageLoader getLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(BaseApplication.app));
        }
        return loader;
    }

    public void displayImage(String uri, ImageView imageView) {
        getLoader().displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayConfig config) {
        displayImage(uri, imageView, config, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayConfig config, ImageLoadingListener listener) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(config.stubImageRes)
                .showImageForEmptyUri(config.loadFailImageRes)
                .showImageOnFail(config.loadFailImageRes)
                .cacheInMemory(config.supportMemoryCache)
                .cacheOnDisk(config.supportDiskCache)
                .resetViewBeforeLoading(config.isResetView);
        if (config.displayer != null) {
            builder.displayer(config.displayer);
        }
        getLoader().displayImage(uri, imageView, builder.build(), listener);
    }

    /**
     * The disk cache file of uri, or null when it is not cached.
     */
    public File findDiscCachedBitmapsForImageUri(String uri) {
        return DiskCacheUtils.findInCache(uri, getLoader().getDiskCache());
    }

    /**
     * How an image is shown. A resource id of 0 means no image.
     */
    public static class DisplayConfig {
        /** Shown while loading. */
        public int stubImageRes;
        /** Shown when loading fails or the uri is empty. */
        public int loadFailImageRes;
        public boolean supportMemoryCache = true;
        public boolean supportDiskCache = true;
        /** Clears the view before loading. */
        public boolean isResetView;

        private final BitmapDisplayer displayer;

        private DisplayConfig(BitmapDisplayer displayer) {
            this.displayer = displayer;
        }

        public static class Builder {

            public DisplayConfig build() {
                return new DisplayConfig(null);
            }

            /**
             * Rounded corners of radius pixels; a radius of half the size or more gives a circle.
             */
            public DisplayConfig buildRounded(int radius) {
                return new DisplayConfig(new RoundedBitmapDisplayer(radius));
            }

            /**
             * Shown with an opacity of alphaPercent (0 to 100).
             */
            public DisplayConfig buildAlpha(int alphaPercent) {
                return new DisplayConfig(new AlphaBitmapDisplayer(alphaPercent * 255 / 100));
            }

            /**
             * Shown blurred with a box blur of radius pixels.
             */
            public DisplayConfig buildBlur(Context context, int radius) {
                return new DisplayConfig(new BlurBitmapDisplayer(radius));
            }
        }
    }

    private static class AlphaBitmapDisplayer implements BitmapDisplayer {

        private final int alpha;

        AlphaBitmapDisplayer(int alpha) {
            this.alpha = alpha;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            BitmapDrawable drawable = new BitmapDrawable(imageAware.getWrappedView().getResources(), bitmap);
            drawable.setAlpha(alpha);
            imageAware.setImageDrawable(drawable);
        }
    }

    /**
     * Blurs a quarter-size copy, which the view scales back up, so a large radius stays cheap.
     * The loaded bitmap itself is left as it is, because the memory cache holds it.
     */
    private static class BlurBitmapDisplayer implements BitmapDisplayer {

        private static final int SCALE = 4;

        private final int radius;

        BlurBitmapDisplayer(int radius) {
            this.radius = radius;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            int w = Math.max(1, bitmap.getWidth() / SCALE);
            int h = Math.max(1, bitmap.getHeight() / SCALE);
            Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
            int[] pixels = new int[w * h];
            int[] transposed = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            if (small != bitmap) {
                small.recycle();
            }
            int r = Math.max(1, radius / SCALE);
            // Each pass blurs the rows and transposes, so two passes blur both directions.
            blurRows(pixels, transposed, w, h, r);
            blurRows(transposed, pixels, h, w, r);
            imageAware.setImageBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
        }

        /**
         * Averages each row of in (w by h) over 2r+1 pixels, edges repeated, into out as columns.
         */
        private static void blurRows(int[] in, int[] out, int w, int h, int r) {
            int div = 2 * r + 1;
            for (int y = 0; y < h; y++) {
                int row = y * w;
                int a = 0, red = 0, green = 0, blue = 0;
                for (int i = -r; i <= r; i++) {
                    int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                }
                for (int x = 0; x < w; x++) {
                    out[x * h + y] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | blue / div;
                    int add = in[row + Math.min(x + r + 1, w - 1)];
                    int remove = in[row + Math.max(x - r, 0)];
                    a += (add >>> 24) - (remove >>> 24);
                    red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                    green += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                    blue += (add & 0xff) - (remove & 0xff);
                }
            }
        }
    }
}
