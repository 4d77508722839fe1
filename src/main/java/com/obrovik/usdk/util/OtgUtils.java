package com.obrovik.usdk.util;

import java.io.FileOutputStream;

/**
 * Power of the pogo-pin / OTG line that feeds the reader module.
 */
public class OtgUtils {
    private static final String TAG = "OtgUtils";
    /** The device's control file for the pogo-pin power. */
    static final String POGO_PIN_FILE = "/sys/class/obrovik/pogo_pin/enable";

    public static void setPOGOPINEnable(boolean on) {
        write(TAG, POGO_PIN_FILE, on);
    }

    /**
     * Writes 1 or 0 to a control file. Where the file is missing or not writable, the failure is
     * logged and nothing else happens.
     */
    static void write(String tag, String file, boolean on) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file gets the single character 1 or 0, with no newline.
            out.write((on ? "1" : "0").getBytes());
            LogUtils.v(tag, file + " <- " + (on ? 1 : 0));
        } catch (Exception e) {
            LogUtils.v(tag, "cannot write " + file + ": " + e.getMessage());
        }
    }
}
