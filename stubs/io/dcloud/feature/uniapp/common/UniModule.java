/*
 * Stand-in for the uni-app host's module base class: the host sets mUniSDKInstance before it
 * calls any module method.
 */
package io.dcloud.feature.uniapp.common;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
