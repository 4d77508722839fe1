/*
 * Tests PrinterModule against PrintUtil, which keeps its settings in static fields, collects print
 * calls as lines of a page and writes that page to stdout on start(). Each test gives the module a
 * WXSDKInstance whose event sink records every fired event as its name plus its parameters, so the
 * getters and print callbacks are checked through the events list. The start() helper redirects
 * System.out to capture the printed page. Because PrintUtil's state is static, tearDown calls
 * resetPrint and closePrinter after every test.
 */
package uni.dcloud.io.uniplugin_lcprint_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrinterModuleTest {
    /**
     * Pictures for p4: the first is expected back at 384x192 after scaling, and the second
     * unchanged at 100x50.
     */
    static final String PNG_400X200 = "iVBORw0KGgoAAAANSUhEUgAAAZAAAADIAQAAAADubopPAAAAOUlEQVR42u3LoQEAAAwCIP9/Wm9YWINOehZFURRFURRFURRFURRFURRFURRFURRFURRFURRFUX7KACMi6ytAx02PAAAAAElFTkSuQmCC";
    static final String PNG_100X50 = "iVBORw0KGgoAAAANSUhEUgAAAGQAAAAyAQAAAACCTkMTAAAAE0lEQVR42mP4jwwYRnmjvCHDAwBp64eVMowk1wAAAABJRU5ErkJggg==";

    private final List<String> events = new ArrayList<>();
    private PrinterModule module;

    @Before
    public void setUp() {
        module = new PrinterModule();
        // The lambda receives every event the module fires, and keeping name and params together
        // lets a test compare the whole sequence as one string.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication(),
                (name, params) -> events.add(name + " " + params));
    }

    @After
    public void tearDown() {
        // PrintUtil's settings, page and listener are static and outlive the module object, so
        // each test resets and closes them.
        module.resetPrint();
        module.closePrinter();
    }

    private static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    /** What start() prints: the page as it comes out of the printer. */
    private String start() {
        // PrintUtil.start writes the page with System.out.println, so stdout is swapped for a
        // buffer and restored in finally, even if start throws.
        PrintStream out = System.out;
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        System.setOut(new PrintStream(page, true));
        try {
            module.start();
        } finally {
            System.setOut(out);
        }
        return page.toString();
    }

    @Test
    public void p1InitRemoveClose() {
        // initPrinter binds the listener, which answers at once with its version as the onVersion
        // event.
        assertEquals("success", module.initPrinter().getString("code"));
        assertEquals("[onVersion {key=LC-PRINT 1.0}]", events.toString());
        assertEquals("success", module.removePrinter().getString("code"));
        // After removePrinter, start fires no onPrintCallback, so the count stays at 1. The same
        // holds after closePrinter, where the second init's onVersion makes the count 2.
        start();
        assertEquals(1, events.size());
        module.initPrinter();
        module.closePrinter();
        start();
        assertEquals(2, events.size());
    }

    @Test
    public void p2TextSettingsAndText() {
        module.initPrinter();
        events.clear();
        // Each setting arrives as a JSON object with one named field. Each getter answers by
        // firing an event whose key holds the value, even when its callback is null.
        module.setFontSize(json("{fontSize:32}"));
        module.setTextBold(json("{bold:true}"));
        module.setConcentration(json("{level:3}"));
        module.setUnderLine(json("{enable:true}"));
        module.setReverse(json("{reverse:true}"));
        module.setLineSpacing(json("{spacing:1.5}"));
        module.getFontSize(null);
        module.isFontBold(null);
        module.isUnderLine(null);
        module.isReverse(null);
        module.getLineSpacing(null);
        assertEquals("[getFontSize {key=32}, isFontBold {key=true}, isUnderLine {key=true}, isReverse {key=true},"
                + " getLineSpacing {key=1.5}]", events.toString());
        // printText uses the stored settings. printText2 brings its own offset, size, bold and
        // underline, but reverse and spacing still come from the settings, as the second expected
        // line shows.
        module.printText(json("{content:'Hello'}"));
        module.printText2(json("{offset:10,fontSize:16,isBold:false,isUnderLine:false,content:'Small'}"));
        module.printLine(json("{line_length:30}"));
        String page = start();
        // Concentration is not part of any line; it heads the printed page.
        assertTrue(page, page.contains("page concentration=3"));
        assertTrue(page, page.contains("text offset=0 size=32 bold=true underline=true reverse=true spacing=1.5 | Hello"));
        assertTrue(page, page.contains("text offset=10 size=16 bold=false underline=false reverse=true spacing=1.5 | Small"));
        assertTrue(page, page.contains("line length=30"));
    }

    @Test
    public void p3Codes() {
        // Without a size, printQR uses 200, and printBarcode without offset and HRI position
        // prints both as 0.
        module.printQR(json("{text:'q1'}"));
        module.printQR2(json("{offset:50,height:150,text:'q2'}"));
        module.printBarcode(json("{height:80,text:'123',barcodeType:73}"));
        module.printBarcode2(json("{offset:20,height:60,text:'456',barcodeType:73,hriPosition:2}"));
        String page = start();
        assertTrue(page, page.contains("qr offset=0 size=200 | q1"));
        assertTrue(page, page.contains("qr offset=50 size=150 | q2"));
        assertTrue(page, page.contains("barcode offset=0 height=80 type=73 hri=0 | 123"));
        assertTrue(page, page.contains("barcode offset=20 height=60 type=73 hri=2 | 456"));
    }

    @Test
    public void p4PicturesAndNonImages() {
        // Android's decoder answers null for bytes that are no image; make Robolectric's do so too.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The first picture keeps its offset of 8. The last two inputs are no image and add no
        // line, yet the text after them still prints.
        module.printBitmap(json("{offset:8,base64:'" + PNG_400X200 + "'}"));
        module.printBitmap2(json("{base64:'" + PNG_100X50 + "'}"));
        module.printBitmap2(json("{base64:'bm90IGFuIGltYWdl'}"));
        module.printBitmap(json("{offset:0,base64:'not=base64'}"));
        module.printText(json("{content:'after'}"));
        String page = start();
        // Matching the three lines as one run proves that nothing was printed between the pictures
        // and the text.
        assertTrue(page, page.contains("bitmap offset=8 size=384x192\nprinter: bitmap offset=0 size=100x50\n"
                + "printer: text offset=0"));
        assertTrue(page, page.contains("| after"));
    }

    @Test
    public void p5PaperAndStart() {
        module.initPrinter();
        events.clear();
        // With marks enabled, start ends the page with one more "feed to next mark" after the page
        // lines.
        module.printEnableMark(json("{enable:true}"));
        module.isBlackLabel();
        module.printText(json("{content:'label'}"));
        module.printGoToNextMark();
        // The distance is in millimetres, so 10 prints "feed 10mm".
        module.printGoToNextMark1(json("{distance:10}"));
        module.setFeedPaperSpace(json("{space:12}"));
        module.getFeedPaperSpace(null);
        module.setUnwindPaperLen(json("{length:40}"));
        module.getUnwindPaperLen(null);
        String page = start();
        assertTrue(page, page.contains("| label\nprinter: feed to next mark\nprinter: feed 10mm\nprinter: feed to next mark"));
        // The setters fire no events, so these four (isBlackLabel, the two getters and start's
        // status 0) are the only ones.
        assertEquals("[isBlackLabel {key=false}, getFeedPaperSpace {key=12}, getUnwindPaperLen {key=40},"
                + " onPrintCallback {key=0}]", events.toString());
        // start empties the page, so a second start prints no label.
        assertFalse(start().contains("label"));
        module.setFontSize(json("{fontSize:40}"));
        // resetPrint brings the defaults back: font size 24 and feed space 0.
        module.resetPrint();
        events.clear();
        module.getFontSize(null);
        module.getFeedPaperSpace(null);
        assertEquals("[getFontSize {key=24}, getFeedPaperSpace {key=0}]", events.toString());
    }

    /**
     * Makes Build.getSerial throw, as it does when the phone-state permission has not been
     * granted.
     */
    @Implements(Build.class)
    public static class RefusedSerial {
        @Implementation
        protected static String getSerial() {
            throw new SecurityException("READ_PHONE_STATE not granted");
        }
    }

    @Test
    @Config(shadows = RefusedSerial.class)
    public void p6Device() {
        module.getVersion(null);
        module.getsupportprint(null);
        // getDeviceSn still fires its event when reading the serial throws, with serialNo null.
        module.getDeviceSn(null);
        assertEquals("[onVersion {key=LC-PRINT 1.0}, getsupportprint {key=1}, getDeviceSn {serialNo=null}]",
                events.toString());
        // testSyncFunc returns success and also shows it as a toast.
        assertEquals("success", module.testSyncFunc().getString("code"));
        assertEquals("success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFieldLeavesPrinterUnchanged() {
        module.initPrinter();
        // 30 and 2 are set first so the checks below can tell kept values apart from defaults.
        module.setFontSize(json("{fontSize:30}"));
        module.setLineSpacing(json("{spacing:2}"));
        events.clear();
        // A call without its field leaves the setting as it was: size stays 30, bold false,
        // spacing 2.0 and feed space 0.
        module.setFontSize(json("{}"));
        module.setTextBold(json("{}"));
        module.setLineSpacing(json("{}"));
        module.setFeedPaperSpace(json("{}"));
        // printText2 without an offset prints nothing at all.
        module.printText2(json("{content:'no offset'}"));
        module.getFontSize(null);
        module.isFontBold(null);
        module.getLineSpacing(null);
        module.getFeedPaperSpace(null);
        assertEquals("[getFontSize {key=30}, isFontBold {key=false}, getLineSpacing {key=2.0},"
                + " getFeedPaperSpace {key=0}]", events.toString());
        assertFalse(start().contains("no offset"));
    }

    @Test(expected = NullPointerException.class)
    public void getLineSpacingBeforeInitPrinterThrows() {
        // Before initPrinter, this call throws NullPointerException; in PrintUtil, line spacing is
        // reached through instance methods, unlike most other settings.
        module.getLineSpacing(null);
    }

    @Test
    public void compressPicFitsPrintWidthKeepingAspectRatio() {
        // Scaling 768x300 to the print width with the aspect ratio kept gives a height of 150, so
        // PRINT_WIDTH is half of 768, which is 384.
        Bitmap scaled = BitmapUtils.compressPic(Bitmap.createBitmap(768, 300, Bitmap.Config.ARGB_8888));
        assertEquals(BitmapUtils.PRINT_WIDTH, scaled.getWidth());
        assertEquals(150, scaled.getHeight());
        Bitmap fits = Bitmap.createBitmap(384, 500, Bitmap.Config.ARGB_8888);
        // A picture no wider than the print width comes back as the same object, not a scaled
        // copy.
        assertSame(fits, BitmapUtils.compressPic(fits));
    }
}
