/*
 * A lazily created singleton that owns one RfidManager and wraps power, connect and release around
 * it. init and connect both create the manager if it is missing. init hands power-up and
 * connection to powerAndConnect with the listener, while connect runs the 53R connect step, waits
 * 100 ms and then calls the manager's connect. disConnect drops the manager, so the next connect
 * builds a new one, and release also disables the pogo pin and clears the singleton.
 */
package com.obrovik.usdk;

import android.os.SystemClock;

import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;
import com.obrovik.usdk.util.ScanHeadUtils;

/**
 * RFID SDK管理器
 */
public class RFIDSDKManager {
    private RfidManager mRfidManager;
    private static volatile RFIDSDKManager mInstance = null;

    private RFIDSDKManager() {
    }

    public void init(InitListener listener) {
        initRfidManager();
        if (mRfidManager != null) {
            mRfidManager.powerAndConnect(listener);
        }
    }

    private void initRfidManager() {
        if (null == mRfidManager) {
            mRfidManager = new RfidManager();
        }
    }

    /**
     * Double-checked locking on the volatile field, so threads racing here create only one
     * instance.
     */
    public static RFIDSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (RFIDSDKManager.class) {
                if (mInstance == null) mInstance = new RFIDSDKManager();
            }
        }
        return mInstance;
    }

    public void isSupport53R(boolean is53R) {
        Handle53R.isSupport53R(is53R);
    }

    public RfidManager getRfidManager() {
        return mRfidManager;
    }

    /**
     * 上下电
     *
     * @param on isRFIDPowerOn
     * @return 改接口已经在{@link #init(InitListener)}方法中做了,没有特殊要求,不再另外调用
     */
    public int power(boolean on) {
        LogUtils.v("RFIDSDKManager", "power()  " + on);
        OtgUtils.setPOGOPINEnable(on);//打开otg Pogo pin
        return Handle53R.HandleEnableOtg(on);
    }


    /**
     * 连接
     */
    public boolean connect() {
        initRfidManager();
        Handle53R.connect53RHandle();
        SystemClock.sleep(100);
        boolean flag = false;
        if (mRfidManager != null) {
            flag = mRfidManager.connect();
        } else {
            LogUtils.v("RFIDSDKManager", "mRfidManager == null ");
        }
        return flag;
    }

    /**
     * 断开连接
     */
    public boolean disConnect() {
        boolean flag = false;
        if (mRfidManager != null) {
            flag = mRfidManager.disConnect();
        }
        // Cleared even when the disconnect fails, so getRfidManager returns null until init or
        // connect runs again.
        mRfidManager = null;
        return flag;
    }

    /**
     * 释放
     */
    public void release() {
        // After this the cleared instance still works if a caller holds it, but getInstance builds
        // a new manager-less one.
        disConnect();
        OtgUtils.setPOGOPINEnable(false);//关闭otg Pogo pin
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * 打开/关闭 扫头上下电
     * @param isOn
     */
    public void enableScanHead(boolean isOn) {
        ScanHeadUtils.enableScanHead(isOn);
    }
}
