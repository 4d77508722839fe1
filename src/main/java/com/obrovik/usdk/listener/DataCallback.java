package com.obrovik.usdk.listener;

import com.rfid.transpacket.ReadTag;

/**
 * Gets each inventoried tag as the reader reports it, then the end of a continuous inventory.
 */
public interface DataCallback {
    void onInventoryTag(ReadTag tag);

    /**
     * Called once, after the last onInventoryTag of a continuous inventory.
     */
    void onInventoryTagEnd();
}
