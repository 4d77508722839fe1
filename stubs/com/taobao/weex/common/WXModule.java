/*
 * Stand-in for the Weex host's module base class: the host sets mWXSDKInstance and forwards the
 * page's activity life cycle.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }
}
