/*
 * Stand-in for the UHF reader module driver: the module's inventory parameters. IvtType 1 reports
 * Length words of bank Memory from WordPtr with each EPC (read with Password); Interval is the
 * pause in ms between rounds of a continuous inventory; a MaskLen above 0 lets only tags matching
 * MaskData at bit MaskAdr of bank MaskMem answer. The other fields are kept and read back.
 */
package com.rfid.transpacket;

public class ReaderParameter {
    public int ComAddr = 0xFF;
    public int Antenna = 1;
    public int IvtType = 0;
    public int Memory = 2;
    public String Password = "00000000";
    public int WordPtr = 0;
    public int Length = 6;
    public int Session = 0;
    public int QValue = 4;
    public int ScanTime = 10;
    public int Interval = 0;
    public int MaskMem = 1;
    public byte[] MaskAdr = new byte[2];
    public int MaskLen = 0;
    public byte[] MaskData = new byte[0];
}
