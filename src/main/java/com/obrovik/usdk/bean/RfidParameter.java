package com.obrovik.usdk.bean;

/**
 * Inventory parameters, copied to and from the reader's. A number left at -100, Password left at
 * "00000000" and a mask field left null keep the reader's value in setInventoryParameter.
 */
public class RfidParameter {
    /**
     * -100 marks a number as unset, so a real value of -100 cannot be told from "keep the reader's
     * value".
     */
    public int Antenna = -100;
    public int IvtType = -100;
    public int Interval = -100;
    public int Length = -100;
    public int ComAddr = -100;
    public int MaskLen = -100;
    public int MaskMem = -100;
    public int Memory = -100;
    public String Password = "00000000";
    public int QValue = -100;
    public int ScanTime = -100;
    public int Session = -100;
    public int WordPtr = -100;
    public byte[] MaskAdr;
    public byte[] MaskData;
}
