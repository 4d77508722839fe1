package com.obrovik.usdk.rfid.util;

/**
 * What the handheld's reader hardware allows.
 */
public class HardwareTool {

    /** The module's highest output power in dBm. */
    public static int getPowerLimit() {
        // A fixed number, not read from the module, so a different module needs it changed here.
        return 33;
    }

    /** Whether the device sets its own power offset; this one does not. */
    public static boolean getPowerOffset() {
        return false;
    }

    /** Whether the module takes the plain power value, without bit 7 set. */
    public static boolean getWritePowerHardware() {
        return true;
    }
}
