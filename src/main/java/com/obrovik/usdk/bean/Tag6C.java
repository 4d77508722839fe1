package com.obrovik.usdk.bean;

/**
 * A Gen2 tag found by its EPC: EPC, the memory read with it, RSSI, antenna and phase.
 */
public class Tag6C {
    /**
     * Public fields, no accessors; all start null or 0.
     */
    public String epcId;
    public String memId;
    public int rssi;
    public int antId;
    public int phase;
}
