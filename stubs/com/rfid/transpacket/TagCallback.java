/*
 * Stand-in for the UHF reader module driver: the listener the driver reports inventoried tags to,
 * and the end of a continuous inventory once StopRead has taken effect.
 */
package com.rfid.transpacket;

public interface TagCallback {
    void tagCallback(ReadTag tag);

    void StopReadCallBack();
}
