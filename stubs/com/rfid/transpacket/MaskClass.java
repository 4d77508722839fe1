/*
 * Stand-in for the UHF reader module driver: one Gen2 select mask. MaskAdr is the big-endian bit
 * address in bank MaskMem (1 EPC, 2 TID, 3 USER), MaskLen the number of bits compared with
 * MaskData, most significant bit first.
 */
package com.rfid.transpacket;

public class MaskClass {
    public byte[] MaskAdr = new byte[2];
    public byte MaskMem;
    public byte MaskLen;
    public byte[] MaskData;
}
