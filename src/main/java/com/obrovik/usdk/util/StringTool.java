package com.obrovik.usdk.util;

/**
 * Hex strings for reader data and logs.
 */
public class StringTool {

    /**
     * Two upper-case hex digits a byte, no separators: [0x0A, 0xFF] gives "0AFF".
     */
    public static String bytes2HexString(byte[] bytes) {
        return ConvertUtils.bytesToHexString(bytes, 0, bytes.length);
    }

    /**
     * length bytes from offset as hex separated by spaces, for logs: "0A FF".
     */
    public static String byteArrayToString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        // offset + length past the array end throws ArrayIndexOutOfBoundsException; length 0 gives
        // "".
        for (int i = offset; i < offset + length; i++) {
            if (i > offset) sb.append(' ');
            // & 0xFF keeps a negative byte to two digits: (byte) 0xFF gives "FF".
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The value of a hex string: "C8" gives 200.
     */
    public static int hexStringToAlgorism(String hex) {
        // Empty or non-hex text, or a value above 7FFFFFFF, throws NumberFormatException.
        return Integer.parseInt(hex, 16);
    }
}
