/*
 * Stand-in for the HF reader's native interface, over the same simulated field as HFReader.
 * Lengths are returned for found or read data, 0 for success of auth and write, -1 for failure.
 */
package com.lanletix.hf;

public class HfNative {

    public int open(int port, int baudrate, int power) {
        HfField.load();
        return 0;
    }

    /** Copies the UID into buffer and returns its length, or 0 with no card. */
    public int findM1Card(byte[] buffer) {
        byte[] uid = HfField.searchM1();
        if (uid == null) {
            return 0;
        }
        System.arraycopy(uid, 0, buffer, 0, uid.length);
        return uid.length;
    }

    public int authM1(int keyType, int block, byte[] key, int keyLen, byte[] uid, int uidLen) {
        return keyLen == 6 && HfField.authM1(keyType, block, key, uid, uidLen) ? 0 : -1;
    }

    public int readM1Block(int block, byte[] data) {
        byte[] read = HfField.readM1(block);
        if (read == null) {
            return -1;
        }
        System.arraycopy(read, 0, data, 0, read.length);
        return read.length;
    }

    public int writeM1Block(int block, byte[] data, int len) {
        return HfField.writeM1(block, data, len) ? 0 : -1;
    }
}
