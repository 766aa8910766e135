package com.cylerex.fcsocial.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picked or captured picture before it is shown and uploaded: the longer side is
 * scaled down to at most MAX_SIDE pixels, the camera's rotation is applied, and the result is
 * written as a JPEG file in the app's own storage.
 */
public class ImageCompresser {

    private static final String TAG = ImageCompresser.class.getName();
    private static final String COMPRESSED_IMAGES_DIR = "CompressedImages";
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Returns the path of the compressed copy, or null when the picture can't be read.
     */
    public static String compressImage(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).canRead()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        // Decode at the largest power-of-two reduction that still keeps the longer side at or
        // above MAX_SIDE, then scale the rest of the way exactly.
        int longerSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longerSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
        if (decoded == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(decoded.getWidth(), decoded.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postRotate(getRotationDegrees(imagePath));
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);

        File output = getOutputFile(context);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(output);
            if (!result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                output.delete();
                return null;
            }
            return output.getAbsolutePath();
        } catch (IOException e) {
            Log.d(TAG, "compressImage " + e.getMessage());
            output.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.d(TAG, "compressImage close " + e.getMessage());
                }
            }
            if (result != decoded) {
                result.recycle();
            }
            decoded.recycle();
        }
    }

    /**
     * Same as the path overload, for a picture picked from a content provider.
     */
    public static String compressImage(Context context, Uri imageUri) {
        return compressImage(context, FileUtils.getPath(context, imageUri));
    }

    private static int getRotationDegrees(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.d(TAG, "getRotationDegrees " + e.getMessage());
            return 0;
        }
    }

    private static File getOutputFile(Context context) {
        File dir = new File(context.getFilesDir(), COMPRESSED_IMAGES_DIR);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
