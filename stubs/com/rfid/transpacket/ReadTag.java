/*
 * Stand-in for the UHF reader module driver: one tag as an inventory round reports it. memId is
 * the memory read with the EPC (inventory type 1), null when none was read.
 */
package com.rfid.transpacket;

public class ReadTag {
    public String epcId;
    public String memId;
    public int rssi;
    public int antId;
    /** The simulated module does not measure phase; it stays 0. */
    public int phase;
    public int FreqKhz;
}
