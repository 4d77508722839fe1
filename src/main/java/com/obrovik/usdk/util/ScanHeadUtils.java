package com.obrovik.usdk.util;

/**
 * Power of the barcode scan head.
 */
public class ScanHeadUtils {
    /** The device's control file for the scan-head power. */
    static final String SCAN_HEAD_FILE = "/sys/class/obrovik/scan_head/enable";

    /**
     * Switches the scan-head power by writing on to SCAN_HEAD_FILE through OtgUtils.
     */
    public static void enableScanHead(boolean on) {
        OtgUtils.write("ScanHeadUtils", SCAN_HEAD_FILE, on);
    }
}
