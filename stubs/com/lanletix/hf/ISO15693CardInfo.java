/*
 * Stand-in for the HF reader driver's ISO15693 search result: the card's UID and its flags.
 */
package com.lanletix.hf;

public class ISO15693CardInfo {
    private final byte[] uid;
    private final int flags;

    public ISO15693CardInfo(byte[] uid, int flags) {
        this.uid = uid;
        this.flags = flags;
    }

    public byte[] getUid() {
        return uid;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ISO15693CardInfo uid=");
        for (byte b : uid) {
            sb.append(String.format("%02X", b));
        }
        return sb.append(" flags=").append(flags).toString();
    }
}
