package com.obrovik.usdk.util;

/**
 * Hex conversions and the Gen2 PC word.
 */
public class ConvertUtils {

    /**
     * "0A1b" gives [0x0A, 0x1B]; null or "" gives null. An odd last digit is dropped.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) return null;
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A non-hex pair throws NumberFormatException. A signed pair such as "-1" is accepted
            // and gives 0xFF.
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * length bytes from offset as upper-case hex, two digits a byte.
     */
    public static String bytesToHexString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        // offset + length past the end throws ArrayIndexOutOfBoundsException; a length of 0 gives
        // "".
        for (int i = offset; i < offset + length; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The PC word for an EPC of epcHex.length()/4 words: the word count in the top five bits, the
     * other bits 0, as four hex digits. A 6-word EPC gives "3000".
     */
    public static String getPC(String epcHex) {
        int words = epcHex.length() / 4;
        // Digits short of a whole word are ignored, so 26 digits count as 6 words. More than 31
        // words wrap: 32 gives "0000".
        return String.format("%04X", (words & 0x1F) << 11);
    }
}
