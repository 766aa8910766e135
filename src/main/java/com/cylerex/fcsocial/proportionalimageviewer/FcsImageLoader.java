package com.cylerex.fcsocial.proportionalimageviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <h>FcsImageLoader</h>
 * Shows pictures in ImageViews. A server link is looked up in the FcsCacheManager file cache
 * first; a picture fetched from the server is then kept there under its link. Local file paths
 * are shown as they are.
 */
public class FcsImageLoader {

    private static final String TAG = FcsImageLoader.class.getName();

    /**
     * Cache files are written one at a time, off the UI thread.
     */
    private static final ExecutorService cacheWriter = Executors.newSingleThreadExecutor();

    public void displayImage(Activity activity, String url, ImageView imageView) {
        displayImage(activity, url, imageView, null);
    }

    /**
     * The progress bar, when given, is shown until the picture is in place or has failed.
     */
    public void displayImage(Activity activity, String url, ImageView imageView, ProgressBar loading) {
        load(activity, url, imageView, loading, false);
    }

    /**
     * Shows the picture blurred so that the person in it can't be made out.
     */
    public void displayBlurryImage(Activity activity, String url, ImageView imageView, ProgressBar loading) {
        load(activity, url, imageView, loading, true);
    }

    public void clearCache() {
        FcsCacheManager.getInstance().clearAll();
    }

    private void load(Activity activity, final String url, ImageView imageView, final ProgressBar loading, boolean blurry) {
        // Glide refuses to start a load for an activity that is going away.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels any earlier load into this view, so a recycled view does not show
            // an old picture.
            Glide.with(activity).clear(imageView);
            setVisibility(loading, View.GONE);
            return;
        }

        final boolean serverLink = isServerLink(url);
        // Only http and https links are looked up in the cache. Local paths go straight to Glide.
        File cachedFile = serverLink ? FcsCacheManager.getInstance().getFilePathToCache(url) : null;
        // An empty file counts as missing, so a zero-length leftover is fetched again.
        final boolean cached = cachedFile != null && cachedFile.isFile() && cachedFile.length() > 0;
        // The saving work holds the application context rather than the activity, which may be
        // gone by then.
        final Context appContext = activity.getApplicationContext();

        RequestBuilder<Drawable> request = Glide.with(activity).load(cached ? cachedFile : url);
        if (blurry) {
            request = request.transform(new BlurTransformation());
        }
        setVisibility(loading, View.VISIBLE);
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Log.d(TAG, "load failed " + url);
                setVisibility(loading, View.GONE);
                // Returning false lets Glide still pass the failure on to the ImageView target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                setVisibility(loading, View.GONE);
                if (serverLink && !cached) {
                    // A picture that was shown from the cache file is not saved again.
                    saveToCache(appContext, url);
                }
                return false;
            }
        }).into(imageView);
    }

    private static boolean isServerLink(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private static void setVisibility(ProgressBar loading, int visibility) {
        if (loading != null) {
            loading.setVisibility(visibility);
        }
    }

    /**
     * Copies the picture Glide has just fetched for url into the file cache. The copy is written
     * under a temporary name and renamed, so a half-written file is never taken for a cached one.
     */
    private static void saveToCache(final Context context, final String url) {
        cacheWriter.execute(new Runnable() {
            @Override
            public void run() {
                File cacheFile = FcsCacheManager.getInstance().getFilePathToCache(url);
                // Another load of the same link may have saved it while this task waited.
                if (cacheFile.isFile()) {
                    return;
                }
                // The temporary file sits next to the cache file, so the rename stays in one
                // directory.
                File tempFile = new File(cacheFile.getPath() + ".tmp");
                try {
                    // get() blocks until the file is ready, which is why this runs on cacheWriter
                    // and not on the UI thread.
                    File downloaded = Glide.with(context).downloadOnly().load(url).submit().get();
                    copyFile(downloaded, tempFile);
                    if (!tempFile.renameTo(cacheFile)) {
                        // When the rename fails, no partial cache file is left behind.
                        tempFile.delete();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "saveToCache " + url + " " + e.getMessage());
                    tempFile.delete();
                }
            }
        });
    }

    private static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The output is closed before the input, and each is closed even if copying
                // throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Shrinks the picture by SAMPLING and box-blurs it twice with RADIUS; the ImageView scales
     * the small result back up.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader.BlurTransformation";
        /**
         * Example: an 800 x 600 picture is blurred at 100 x 75.
         */
        private static final int SAMPLING = 8;
        private static final int RADIUS = 6;

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The max keeps a picture smaller than SAMPLING from getting a width or height of 0.
            int width = Math.max(1, toTransform.getWidth() / SAMPLING);
            int height = Math.max(1, toTransform.getHeight() / SAMPLING);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            // createScaledBitmap can return the source itself when the size is unchanged, and
            // Glide's input must not be recycled.
            if (small != toTransform) {
                small.recycle();
            }
            int[] buffer = new int[pixels.length];
            for (int pass = 0; pass < 2; pass++) {
                // Rows first, from pixels into buffer, then columns back into pixels, so each pass
                // ends with the result in pixels.
                boxBlur(pixels, buffer, width, height, 1, width);
                // For columns, step = width moves down a column and lineStep = 1 moves to the next
                // column.
                boxBlur(buffer, pixels, height, width, width, 1);
            }
            // setPixels covers the whole bitmap, so old content in a pooled bitmap does not show.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
            return result;
        }

        /**
         * Averages each pixel with RADIUS neighbours on both sides along one direction: lines of
         * length `length`, `count` of them, where `step` moves along a line and `lineStep` to the
         * next line.
         */
        private static void boxBlur(int[] in, int[] out, int length, int count, int step, int lineStep) {
            for (int line = 0; line < count; line++) {
                int start = line * lineStep;
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    // The window is clipped at the edges. RADIUS 6 averages up to 13 pixels, but
                    // only 7 at the first and last pixel.
                    for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                        int pixel = in[start + k * step];
                        // The unsigned shift keeps alpha from turning negative through sign
                        // extension.
                        a += pixel >>> 24;
                        r += (pixel >> 16) & 0xff;
                        g += (pixel >> 8) & 0xff;
                        b += pixel & 0xff;
                        n++;
                    }
                    // Integer division rounds each channel down.
                    out[start + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Every instance writes the same key, so blurred results share disk cache entries.
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        }

        @Override
        public boolean equals(Object o) {
            // The transformation has no state, so all instances are equal, which Glide's caching
            // needs.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }
    }
}
