/*
 * Stand-in for the Weex host's page instance: its Android context, and global events handed to
 * the page, which here is whatever listener the host sets.
 */
package com.taobao.weex;

import android.content.Context;

import java.util.Map;
import java.util.function.BiConsumer;

public class WXSDKInstance {
    private final Context context;
    private final BiConsumer<String, Map<String, Object>> page;

    public WXSDKInstance(Context context, BiConsumer<String, Map<String, Object>> page) {
        this.context = context;
        this.page = page;
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        page.accept(eventName, params);
    }
}
