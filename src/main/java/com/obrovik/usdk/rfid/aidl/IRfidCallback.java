package com.obrovik.usdk.rfid.aidl;

/**
 * Gets each inventoried tag as strings (EPC, memory read with it, RSSI), then the end of a
 * continuous inventory.
 */
public interface IRfidCallback {
    /**
     * rssi arrives as text and must be parsed before comparing.
     */
    void onInventoryTag(String epc, String mem, String rssi);

    void onInventoryTagEnd();
}
