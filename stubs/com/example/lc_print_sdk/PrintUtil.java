/*
 * Stand-in for the label printer's SDK (lc_print_sdk) and the print service it binds to: it keeps
 * the settings it is given, each print call adds a line to a page in memory, and start() prints
 * that page to stdout and reports status 0 through onPrintCallback. The system properties
 * printer.version and printer.support set what the device reports.
 */
package com.example.lc_print_sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PrintUtil {
    private static final int QR_SIZE = 200;
    private static final List<String> page = new ArrayList<String>();
    private static PrintUtil instance;
    private static PrinterBinderListener listener;
    private static int fontSize;
    private static boolean bold;
    private static int concentration;
    private static boolean underLine;
    private static boolean reverse;
    private static float lineSpacing;
    private static int feedPaperSpace;
    private static int unwindPaperLen;
    private static boolean markEnable;

    static {
        resetPrint();
    }

    public interface PrinterBinderListener {
        void onPrintCallback(int status);

        void onVersion(String version);
    }

    public static PrintUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PrintUtil();
        }
        return instance;
    }

    /** Binds the listener; the bound service answers with its version. */
    public static void setPrintEventListener(PrinterBinderListener l) {
        listener = l;
        l.onVersion(getVersion());
    }

    public static void removePrintListener(PrinterBinderListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    public static void close() {
        listener = null;
        instance = null;
    }

    public static String getVersion() {
        return System.getProperty("printer.version", "LC-PRINT 1.0");
    }

    public static int getSupportPrint() {
        return Integer.getInteger("printer.support", 1);
    }

    public static boolean isBlackLabel() {
        return false;
    }

    /** Restores the default settings and clears the page. */
    public static void resetPrint() {
        fontSize = 24;
        bold = false;
        concentration = 2;
        underLine = false;
        reverse = false;
        lineSpacing = 0f;
        feedPaperSpace = 0;
        unwindPaperLen = 0;
        markEnable = false;
        page.clear();
    }

    public static void printFontSize(int size) {
        fontSize = size;
    }

    public static int getFontSize() {
        return fontSize;
    }

    public static void printTextBold(boolean enable) {
        bold = enable;
    }

    public static boolean isFontBold() {
        return bold;
    }

    public static void printConcentration(int level) {
        concentration = level;
    }

    public static void setUnderLine(boolean enable) {
        underLine = enable;
    }

    public static boolean isUnderLine() {
        return underLine;
    }

    public static void setReverse(boolean enable) {
        reverse = enable;
    }

    public static boolean isReverse() {
        return reverse;
    }

    public void setPrintLineSpacing(float spacing) {
        lineSpacing = spacing;
    }

    public float getPrintLineSpacing() {
        return lineSpacing;
    }

    public static void setFeedPaperSpace(int space) {
        feedPaperSpace = space;
    }

    public static int getFeedPaperSpace() {
        return feedPaperSpace;
    }

    public static void setUnwindPaperLen(int length) {
        unwindPaperLen = length;
    }

    public static int getUnwindPaperLen() {
        return unwindPaperLen;
    }

    public static void printEnableMark(boolean enable) {
        markEnable = enable;
    }

    public static void printText(String content) {
        printText(0, fontSize, bold, underLine, content);
    }

    public static void printText(int offset, int size, boolean isBold, boolean isUnderLine, String content) {
        page.add("text offset=" + offset + " size=" + size + " bold=" + isBold + " underline=" + isUnderLine
                + " reverse=" + reverse + " spacing=" + lineSpacing + " | " + content);
    }

    public static void printLine(int length) {
        page.add("line length=" + length);
    }

    public static void printQR(String text) {
        printQR(0, QR_SIZE, text);
    }

    public static void printQR(int offset, int size, String text) {
        page.add("qr offset=" + offset + " size=" + size + " | " + text);
    }

    public static void printBarcode(int height, String text, int type) {
        printBarcode(0, height, text, type, 0);
    }

    public static void printBarcode(int offset, int height, String text, int type, int hriPosition) {
        page.add("barcode offset=" + offset + " height=" + height + " type=" + type + " hri=" + hriPosition
                + " | " + text);
    }

    public static void printBitmap1(int offset, Bitmap bitmap) {
        page.add("bitmap offset=" + offset + " size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public static void printBitmap2(Bitmap bitmap) {
        printBitmap1(0, bitmap);
    }

    public void printGoToNextMark() {
        page.add("feed to next mark");
    }

    public void printGoToNextMark(int mm) {
        page.add("feed " + mm + "mm");
    }

    /** Prints the page, empties it and reports the status. */
    public static void start() {
        System.out.println("printer: page concentration=" + concentration);
        for (String line : page) {
            System.out.println("printer: " + line);
        }
        if (markEnable) {
            System.out.println("printer: feed to next mark");
        }
        page.clear();
        if (listener != null) {
            listener.onPrintCallback(0);
        }
    }
}
