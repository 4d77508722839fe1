package uni.dcloud.io.uniplugin_lcprint_new;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** Print width of the printer head in dots (58 mm paper at 203 dpi). */
    public static final int PRINT_WIDTH = 384;

    /**
     * Fits the picture to the print width, keeping its aspect ratio. A picture that already fits
     * comes back as it is.
     */
    public static Bitmap compressPic(Bitmap bitmap) {
        int width = bitmap.getWidth();
        if (width <= PRINT_WIDTH) {
            return bitmap;
        }
        // 1000 x 500 becomes 384 x 192; Math.max keeps a very wide, flat picture at least one dot
        // high.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * PRINT_WIDTH / width));
        return Bitmap.createScaledBitmap(bitmap, PRINT_WIDTH, height, true);
    }
}
