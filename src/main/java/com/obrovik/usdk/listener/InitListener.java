package com.obrovik.usdk.listener;

/**
 * Told whether powering and connecting the reader succeeded.
 */
public interface InitListener {
    /**
     * true only when powering and connecting both succeeded.
     */
    void onStatus(boolean status);
}
