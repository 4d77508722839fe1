package com.obrovik.usdk.util;

/**
 * The 53R handle: a pistol grip that holds the reader and is fed over OTG. Without it the calls
 * only give the plain wait.
 */
public class Handle53R {
    /** The device's control files for the handle's OTG power and its serial link. */
    static final String OTG_FILE = "/sys/class/obrovik/handle_53r/otg_enable";
    static final String LINK_FILE = "/sys/class/obrovik/handle_53r/link_enable";
    private static final String TAG = "Handle53R";
    /**
     * Off until isSupport53R(true). All three calls check it each time, so it can change at run
     * time.
     */
    private static boolean is53R = false;

    public static void isSupport53R(boolean support) {
        is53R = support;
    }

    /**
     * Switches the handle's OTG power when a handle is fitted.
     *
     * @return milliseconds to wait before the reader answers: 1500, or 3000 with the handle
     */
    public static int HandleEnableOtg(boolean on) {
        if (!is53R) return 1500;
        // The wait is 3000 whether or not the write worked, since OtgUtils only logs a failure.
        OtgUtils.write(TAG, OTG_FILE, on);
        return 3000;
    }

    public static void connect53RHandle() {
        if (is53R) OtgUtils.write(TAG, LINK_FILE, true);
    }

    public static void disConnect53RHandle() {
        if (is53R) OtgUtils.write(TAG, LINK_FILE, false);
    }
}
