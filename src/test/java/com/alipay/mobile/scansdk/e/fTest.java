/*
 * Calls f.a on JPEG files, on file descriptors and on plain coordinates, under Robolectric. Each
 * image case writes a blank JPEG with a chosen EXIF orientation into a temporary folder and then
 * checks the fields of the returned object through assertThumb. Every expected number is fixed in
 * the assertions themselves.
 */
package com.alipay.mobile.scansdk.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class fTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a blank ARGB bitmap of the given size as a JPEG at quality 80. The file is then
     * reopened with ExifInterface to add the orientation tag, which only works after the output
     * stream has been closed.
     */
    private File jpeg(int width, int height, int orientation) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /**
     * Compares six fields in a fixed order: width with f, height with g, source width with d,
     * source height with e, rotation with b and sample with c.
     */
    private static void assertThumb(f.a thumb, int width, int height, int sourceWidth, int sourceHeight, int rotate, int sample) {
        assertEquals(width, thumb.f);
        assertEquals(height, thumb.g);
        assertEquals(sourceWidth, thumb.d);
        assertEquals(sourceHeight, thumb.e);
        assertEquals(rotate, thumb.b);
        assertEquals(sample, thumb.c);
    }

    @Test
    public void fileIsSampledAndRotatedUpright() throws Exception {
        // 3000 / 1500 = 2 rounds up to a sample size of 4; the 90 degree EXIF turn swaps the sides.
        assertThumb(f.a(jpeg(3000, 2000, ExifInterface.ORIENTATION_ROTATE_90)), 500, 750, 3000, 2000, 90, 4);
        // A horizontal flip is expected to give rotation 0 with the sides unchanged. A 1200-pixel
        // width is expected to stay at sample 1.
        assertThumb(f.a(jpeg(1200, 800, ExifInterface.ORIENTATION_FLIP_HORIZONTAL)), 1200, 800, 1200, 800, 0, 1);
    }

    @Test
    public void largeImagesSampleInMultiplesOfEight() throws Exception {
        // 20000 / 1500 = 13, past 8, so the sample size is rounded up to 16.
        assertEquals(16, f.a(jpeg(20000, 100, ExifInterface.ORIENTATION_NORMAL)).c);
    }

    @Test
    public void descriptorKeepsSourceSizeAndSample() throws Exception {
        // A 4000-wide image read through its descriptor is expected to give sample 4, just as the
        // 3000-wide file does above.
        try (FileInputStream in = new FileInputStream(jpeg(4000, 3000, ExifInterface.ORIENTATION_NORMAL))) {
            f.a thumb = f.a(in.getFD());
            assertEquals(4000, thumb.d);
            assertEquals(3000, thumb.e);
            assertEquals(4, thumb.c);
        }
    }

    @Test
    public void missingSourcesGiveNull() {
        // A null file, a path that does not exist and a null descriptor are each expected to give
        // null rather than throw.
        assertNull(f.a((File) null));
        assertNull(f.a(new File(folder.getRoot(), "absent.jpg")));
        assertNull(f.a((java.io.FileDescriptor) null));
    }

    @Test
    public void pointsMapIntoTheRotatedDestination() {
        // A 400 x 300 source turned 90 degrees into a 300 x 400 destination is expected to put the
        // top-left corner at x 300, y 0. With no turn, an 800 x 600 destination doubles both axes,
        // so 100, 75 becomes 200, 150.
        Point point = f.a(0, 0, 400, 300, 90, 300, 400);
        assertEquals(300, point.x);
        assertEquals(0, point.y);
        point = f.a(100, 75, 400, 300, 0, 800, 600);
        assertEquals(200, point.x);
        assertEquals(150, point.y);
    }
}
