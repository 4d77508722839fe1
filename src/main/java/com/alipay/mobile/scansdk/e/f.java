/*
 * Decodes an image from a file descriptor or file into a downsampled bitmap, turns it upright by
 * its EXIF orientation, and maps points from source coordinates into a rotated, scaled
 * destination. Both decode methods follow the same path. They read the orientation, decode bounds
 * only, pick a sample size from the long side against 1500, and decode again at that size. Then
 * the holder passes through rotate, which swaps in a new bitmap and recycles the old one. The
 * holder ends up recording the source size and the final bitmap size.
 */
package com.alipay.mobile.scansdk.e;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;

import com.alipay.mobile.bqcscanservice.Logger;

import java.io.File;
import java.io.FileDescriptor;

public class f {

    /**
     * Holds one decode result. d and e keep the size before sampling and rotation, and f and g
     * keep the size after both. For a 3000x2000 photo rotated 90 with sample size 4, that gives
     * d=3000, e=2000, f=500, g=750.
     */
    public static class a {
        // width of the returned bitmap
        public int f;

        // height of the returned bitmap
        public int g;

        // width of the source image
        public int d;

        // height of the source image
        public int e;

        // rotation in degrees taken from the EXIF orientation
        public int b;

        // sample size used for decoding
        public int c;

        // decoded and rotated bitmap
        public Bitmap a;
    }

    /**
     * Returns null for a null descriptor or when the decode gives no bitmap. It also returns null
     * when a step throws before the holder is filled, because the catch below only logs and leaves
     * thumbnail as it was.
     */
    public static final a a(FileDescriptor fd) {
        if (fd == null) {
            return null;
        }
        a thumbnail = null;
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(fd);
            // A missing tag reads as 0. Flipped or transposed orientations leave rotate at 0, as
            // does any EXIF read error, which is swallowed below.
            int tagRotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (tagRotate == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (tagRotate == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (tagRotate == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (Exception ex) {
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this decode only fills outWidth and outHeight for the
            // sample size calculation, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);

            int w = options.outWidth;
            int h = options.outHeight;

            int longSide = LONG_SIDE;

            int sampleSize = computeInitialSampleSize(options, longSide);
            options.inSampleSize = sampleSize;
            // Clearing the flag makes the same options object do the real decode at the chosen
            // inSampleSize.
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
            Bitmap decodeFile = BitmapFactory.decodeFileDescriptor(fd, null, options);

            if (decodeFile == null) {
                Logger.d(TAG, "createThumbBitmapFromFd: decodeFile=null");
                return null;
            }

            Logger.d(TAG, "createThumbBitmapFromFd, Width= ", w, ", Height=", h, ", rotation=", rotate, ",longSide=", longSide,
                    ", type=", decodeFile.getConfig().name());

            if (decodeFile != null) {
                thumbnail = new a();
                thumbnail.a = decodeFile;
                thumbnail.b = rotate;
                thumbnail.c = sampleSize;
                // rotate recycles the decoded bitmap, so from here on only thumbnail.a is valid.
                // The sizes below are read after rotation, so f and g describe the turned image.
                thumbnail = rotate(thumbnail);
                thumbnail.e = h;
                thumbnail.d = w;
                thumbnail.g = thumbnail.a.getHeight();
                thumbnail.f = thumbnail.a.getWidth();
            }
        } catch (Throwable t) {
            Logger.e(TAG, "createThumbnail error:", t.getMessage());
        }
        return thumbnail;
    }

    /**
     * Returns null when the file is missing, when the decode gives no bitmap, or when the rotation
     * fails.
     */
    public static final a a(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        a thumbnail = null;
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int tagRotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (tagRotate == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (tagRotate == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (tagRotate == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (Exception ex) {
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);

        int w = options.outWidth;
        int h = options.outHeight;

        int longSide = LONG_SIDE;

        int sampleSize = computeInitialSampleSize(options, longSide);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        Bitmap decodeFile = null;
        try {
            decodeFile = BitmapFactory.decodeFile(file.getPath(), options);
            if (decodeFile == null) {
                Logger.d(TAG, "createThumbBitmapFromFile: decodeFile=null");
                return null;
            }
            Logger.d(TAG, "createThumbBitmapFromFile, Width=", w, ", Height=", h, ", rotation=", rotate, ",longSide=", longSide,
                    ", type=", decodeFile.getConfig().name());
        } catch (Throwable t) {
            // A throw during decode is only logged, so decodeFile stays null and the method
            // returns null.
            Logger.d(TAG, "createThumbBitmapFromFile", t.getLocalizedMessage());
        }

        if (decodeFile != null) {
            thumbnail = new a();
            thumbnail.a = decodeFile;
            thumbnail.b = rotate;
            thumbnail.c = sampleSize;
            thumbnail = rotate(thumbnail);
            if (thumbnail == null) {
                return null;
            }
            thumbnail.e = h;
            thumbnail.d = w;
            thumbnail.g = thumbnail.a.getHeight();
            thumbnail.f = thumbnail.a.getWidth();
        }
        return thumbnail;
    }

    /**
     * Replaces the bitmap with one rotated by b degrees about its centre and recycles the
     * original, so callers must not keep the old reference. A zero rotation returns the input
     * unchanged, and a rotation that fails returns null.
     */
    private static a rotate(a thumbnail) {
        if (thumbnail == null || thumbnail.b == 0) {
            return thumbnail;
        }
        Matrix mtx = new Matrix();
        int rotate = thumbnail.b;
        // createBitmap sizes its output to the rotated bounds, so a 90 or 270 turn swaps width and
        // height.
        int halfWidth = thumbnail.a.getWidth() / 2;
        int halfHeight = thumbnail.a.getHeight() / 2;
        mtx.postRotate(rotate, halfWidth, halfHeight);
        Bitmap createBitmap = null;
        try {
            createBitmap = Bitmap.createBitmap(thumbnail.a, 0, 0,
                    thumbnail.a.getWidth(), thumbnail.a.getHeight(), mtx, true);
        } catch (Throwable t) {
            Logger.e(TAG, "rotate error:", t.getMessage());
        }
        // The source is recycled even when createBitmap failed, which is why failure returns null
        // rather than a holder pointing at a dead bitmap.
        thumbnail.a.recycle();
        if (createBitmap != null) {
            thumbnail.a = createBitmap;
        } else {
            thumbnail = null;
        }
        return thumbnail;
    }

    /**
     * Returns 1 when the long side is under longSide. Otherwise it divides the long side by
     * longSide only if the width exceeds longSide, and uses 1 if not. Up to 8 the loop returns the
     * next power of two strictly above that quotient; beyond 8 the quotient is rounded up to a
     * multiple of 8. For 3000x2000 the quotient is 2 and the result is 4; a 1000x4000 portrait
     * gives 1 and then 2; a quotient of 20 becomes 24.
     */
    private static final int computeInitialSampleSize(BitmapFactory.Options options, int longSide) {
        Logger.d(TAG, "computeInitialSampleSize w=", options.outWidth, ",h=", options.outHeight);
        int w = options.outWidth;
        int h = options.outHeight;
        int maxSide = w >= h ? w : h;
        if (maxSide < longSide) {
            return 1;
        }
        int sampleSize = w > longSide ? maxSide / longSide : 1;
        if (sampleSize <= 8) {
            int k;
            for (k = 1; k <= sampleSize; k <<= 1) {
            }
            return k;
        } else {
            return (sampleSize + 7) / 8 * 8;
        }
    }

    // maximum long side used to compute the sample size
    private static final int LONG_SIDE = 1500;

    // log tag
    private static final String TAG = "ImageUtils_SCAN";

    /**
     * Maps (x, y) by centring the source on the origin, rotating by rotate degrees, scaling each
     * axis so the rotated source fills the destination, and moving to the destination centre. For
     * a 100x200 source, rotate 90 and a 200x100 destination, both scales are 1 and (0,0) maps to
     * (200,0). Halving uses integer division, and the result is truncated toward zero.
     */
    public static final Point a(int x, int y, int soureWidth, int sourceHeight, int rotate, int dstWidth, int dstHeight) {
        float scalex = 1, scaley = 1;
        if (rotate == 90 || rotate == 270) {
            scalex = dstWidth * 1f / sourceHeight;
            scaley = dstHeight * 1f / soureWidth;
        } else {
            scalex = dstWidth * 1f / soureWidth;
            scaley = dstHeight * 1f / sourceHeight;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(-soureWidth / 2, -sourceHeight / 2);
        matrix.postRotate(rotate);
        matrix.postScale(scalex, scaley);
        matrix.postTranslate(dstWidth / 2, dstHeight / 2);
        float[] pos = new float[2];
        pos[0] = x;
        pos[1] = y;
        matrix.mapPoints(pos);
        Point point = new Point();
        point.x = (int)pos[0];
        point.y = (int)pos[1];
        return point;
    }

}
