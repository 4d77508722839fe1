/*
 * Converts between byte arrays and upper-case hexadecimal strings, used for card IDs, keys and
 * serial commands.
 */
package com.selretix.wdzd;

public class Tools {
    /**
     * <p> 将字节数组转成十六进制字符串 </p>
     * @param bytes 字节数组
     * @param num 转换的字节数
     */
    public static String Bytes2HexString(byte[] bytes, int num) {
        String ret = "";
        for (int i = 0; i <= num - 1; i++) {
            // Masking with 0xFF makes negative bytes unsigned, so -1 becomes FF, and padding turns
            // 10 into 0A.
            String hex = Integer.toHexString(bytes[i] & 0xFF);//toHexString：整数转换成十六进制表示（无符号）
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();//转换成大写
        }
        return ret;
    }
    public static byte uniteBytes(byte src0, byte src1) {
        // Each character is parsed as one hex digit, and a non-hex character makes Byte.decode
        // throw.
        byte b0 = Byte.decode("0x" + new String(new byte[]{src0}))
                .byteValue();
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + new String(new byte[]{src1}))
                .byteValue();
        // For '3' and 'F' this gives 0x30 ^ 0x0F = 0x3F.
        return (byte) (b0 ^ b1);
    }
    public static byte[] HexString2Bytes(String src) {
        // An odd-length string drops its last character.
        byte[] ret = new byte[src.length() / 2];
        byte[] tmp = src.getBytes();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }
}
