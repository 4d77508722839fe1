/*
 * Stand-in for the HF reader driver's selected ISO15693 card: its UID and the flags used to
 * address it.
 */
package com.lanletix.hf;

public class ISO15693PICC {
    private final byte[] uid;
    private final int flag;

    public ISO15693PICC(byte[] uid, int flag) {
        this.uid = uid;
        this.flag = flag;
    }

    public byte[] getUid() {
        return uid;
    }

    public int getFlag() {
        return flag;
    }
}
