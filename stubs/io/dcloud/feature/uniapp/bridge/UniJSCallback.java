/*
 * Stand-in for the uni-app host's script callback: the host hands one in for each callback
 * argument of a module method.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Delivers the data to script code once. */
    void invoke(Object data);

    /** Delivers the data and keeps the callback usable for later calls. */
    void invokeAndKeepAlive(Object data);
}
