package com.obrovik.usdk.rfid.util;

import com.obrovik.usdk.util.ConvertUtils;

/**
 * Hex to bytes for masks.
 */
public class DataTransform {

    /**
     * An odd last digit is dropped here: "ABC" gives [0xAB]. Use hexStringToBytes2 for masks.
     */
    public static byte[] hexStringToBytes(String hexString) {
        return ConvertUtils.hexStringToBytes(hexString);
    }

    /**
     * Also takes an odd number of digits: the last one becomes the high half of a last byte, as
     * mask bits are counted from the left. "ABC" gives [0xAB, 0xC0].
     */
    public static byte[] hexStringToBytes2(String hexString) {
        if (hexString != null && hexString.length() % 2 != 0) hexString += "0";
        return ConvertUtils.hexStringToBytes(hexString);
    }
}
