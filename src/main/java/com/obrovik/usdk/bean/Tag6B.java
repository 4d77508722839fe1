package com.obrovik.usdk.bean;

/**
 * An ISO 18000-6B tag: its 8-byte UID in hex and its RSSI.
 */
public class Tag6B {
    private String uid;
    /**
     * rssi stays 0 until set; there is no constructor that fills it.
     */
    private int rssi;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
