/*
 * Puts one RFIDStubImpl reader behind a facade that checks for a released reader before each stub
 * call and turns failures into return values instead of exceptions. Constructing with an
 * InitListener, init() and powerAndConnect() each start a background power-up. Each one enables
 * the handle OTG link and POGO pin, sleeps for the delay the handle reports, opens the handle
 * link, opens the serial port, and then reports the result to the listener. release() disconnects
 * the stub and sets the field to null; from then on the guarded methods return -2, false, "" or
 * null without touching the reader. Wrappers up to getRange catch any Throwable and return a
 * fallback value, while from killTagByTid onward the stub is called without a try, so exceptions
 * reach the caller.
 */
package com.obrovik.usdk.rfid;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.RFIDStubImpl;
import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.DevConfig;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;

import java.util.ArrayList;
import java.util.List;

public class RfidManager {
    /**
     * Receives the connect result once per power-up run, on the worker thread. It is set by the
     * listener constructor and replaced by powerAndConnect. When it is null, the outcome is simply
     * dropped.
     */
    private InitListener mStatusListener;
    /**
     * Delay in milliseconds before connecting. Each power-up run overwrites it with the value
     * returned by HandleEnableOtg, so 1500 only holds until the first run.
     */
    private int initSleepMS = 1500;
    private final String TAG = "RfidManager";
    /**
     * The only reader instance. It is non-null from construction until release() sets it to null,
     * and nothing in this class assigns it again. A released manager therefore cannot reconnect; a
     * new RfidManager is needed.
     */
    private RFIDStubImpl mRFIDStubImpl;

    /**
     * Only creates the stub. No power-up or serial connection happens until init(),
     * powerAndConnect() or one of the connect methods is called.
     */
    public RfidManager() {
        mRFIDStubImpl = new RFIDStubImpl();
    }

    /**
     * Stores the listener before calling init(), because the worker thread reads it when
     * reporting. The constructor returns before the connection finishes, and the result arrives
     * later on the worker thread.
     */
    public RfidManager(InitListener initListener) {
        mRFIDStubImpl = new RFIDStubImpl();
        mStatusListener = initListener;
        init();
    }

    /**
     * Connects synchronously on the calling thread through the fixed port, without the OTG and
     * POGO power-up steps. powerAndConnect calls it after those steps.
     */
    public boolean connect() {
        return connectSerialPort();
    }

    /**
     * Same power-up sequence as init(), but it connects through connectSerialPort(), which uses
     * the fixed port and baud rate, not DevConfig. onStatus runs on the worker thread, so UI work
     * there must be posted to the main thread. If any step throws, the exception is printed and
     * the listener gets false.
     */
    public void powerAndConnect(InitListener initListener) {
        mStatusListener = initListener;
        new Thread() {
            @Override
            public void run() {
                try {
                    initSleepMS = Handle53R.HandleEnableOtg(true);
                    OtgUtils.setPOGOPINEnable(true);
                    SystemClock.sleep(initSleepMS);
                    // The handle link is opened before the serial connect, so the reader side is
                    // ready when the port opens, unless release() ran during the sleep.
                    if (isReaderInit()) Handle53R.connect53RHandle();
                    // A false result here also covers a manager released during the sleep, because
                    // connectSerialPort returns false once isReaderInit fails.
                    boolean result = connect();
                    if (mStatusListener != null) {
                        mStatusListener.onStatus(result);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (mStatusListener != null) mStatusListener.onStatus(false);
                }
            }
        }.start();
    }

    /**
     * Only checks that the stub field is still non-null, meaning release() has not run. It says
     * nothing about the serial link; isConnected() asks the stub about that.
     */
    public boolean isReaderInit() {
        if (mRFIDStubImpl == null) {
            log("isReaderInit()  RfidManager  mRFIDStubImpl == null");
            return false;
        }
        return true;
    }

    private void log(String msg) {
        LogUtils.v(TAG, msg);
    }

    /***
     * 连接串口
     */
    public void init() {

        // The work runs on a new thread because of the initSleepMS sleep. There is no guard
        // against repeated calls, so calling init() twice starts two threads that each power up
        // and connect.
        new Thread() {

            @Override
            public void run() {
                try {
                    // The handle's return value is stored in the shared field before the sleep, so
                    // the wait comes from the handle and not from the field's default.
                    initSleepMS = Handle53R.HandleEnableOtg(true);
                    OtgUtils.setPOGOPINEnable(true);
                    SystemClock.sleep(initSleepMS);
                    // If release() ran during the sleep, the handle link is skipped and connectCom
                    // below returns false because of its own guard.
                    if (isReaderInit()) Handle53R.connect53RHandle();
                    // Unlike powerAndConnect, this path takes the port name and baud rate from
                    // DevConfig instead of the fixed port.
                    boolean result = connectCom(DevConfig.dev, DevConfig.BaudRate);
                    // Both branches pass the same value, so the listener gets connectCom's true or
                    // false directly.
                    if (result) {
                        if (mStatusListener != null)
                            mStatusListener.onStatus(result);
                    } else {
                        if (mStatusListener != null)
                            mStatusListener.onStatus(result);
                    }
                } catch (Throwable e) {
                    // Any Throwable from Handle53R, OtgUtils or the connect is reported to the
                    // listener as false instead of ending the thread with an uncaught exception.
                    e.printStackTrace();
                    if (mStatusListener != null) mStatusListener.onStatus(false);
                }
            }
        }.start();
    }

    /***
     * 释放资源
     */
    public void release() {
        // Shuts down in reverse of power-up: the stub disconnects first, then the handle link is
        // closed and the POGO pin is turned off.
        if (mRFIDStubImpl != null) {
            try {
                // A failure in disConnect is printed and ignored, so the stub is still dropped and
                // power is still cut.
                mRFIDStubImpl.disConnect();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // After this, the guarded wrappers return their not-initialised values. The unguarded ones
        // behave differently: getModuleType and its neighbours return -3, authenticate returns
        // null, getModule returns "unknown", and stopSceneMode does nothing.
        mRFIDStubImpl = null;
        Handle53R.disConnect53RHandle();
        OtgUtils.setPOGOPINEnable(false);
    }

    /**
     * 发送命令
     *
     * @return
     */
    public int sendCommand(byte[] cmd) {
        // Return codes shared by the int wrappers: -2 means release() has run, -3 means the stub
        // threw. Any other value comes from the stub.
        if (!isReaderInit()) {
            return -2;
        }
        // Repeats the null check. It only differs from isReaderInit if release() clears the field
        // between the two reads, in which case execution falls through to -3.
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.sendCommand(cmd);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * Used by init() with DevConfig values, but any caller can pass its own port and baud rate.
     * Exceptions are turned into false, so false does not tell a refused port apart from a
     * released manager.
     */
    public boolean connectCom(String portName, int Baudrate) {
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.connectCom(portName, Baudrate);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * The port and baud rate are fixed here; DevConfig is not consulted. powerAndConnect reaches
     * the reader through this method.
     */
    public boolean connectSerialPort() {
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.connectSerialPort("/dev/ttyHSL0", 115200);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the same fixed port and baud rate as connectSerialPort but calls the stub's
     * connectComJust. How the two differ is decided inside the stub.
     */
    public boolean connectComJust() {
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.connectComJust("/dev/ttyHSL0", 115200);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 断开串口连接
     *
     * @return 执行结果
     */
    public boolean disConnect() {
        // Unlike release(), this keeps the stub, so isReaderInit stays true and connectCom or
        // connectSerialPort can open the port again afterwards.
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.disConnect();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 判断设备是否连接
     *
     * @return 执行结果 true: 已连接
     */
    public boolean isConnected() {
        // false covers three cases: a released manager, a port that is not connected, and a stub
        // exception.
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.isConnected();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /***
     * 启动断续扫“读卡”
     * @param memBank EPC(memBank=1) TID(memBank=2)
     * @return 执行结果
     */
    public int startInventory(int memBank) {
        // memBank is forwarded unchanged, with no range check here. A released manager gets -2 and
        // a stub exception gets -3.
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.startInventory(memBank);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /***
     * 停止扫描“读卡”
     * @return 执行结果
     */
    public int stopInventory() {
        // Has the same guard as startInventory. After release() it returns -2 without reaching the
        // reader, so the reader is not told to stop.
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.stopInventory();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 获取固件版本
     *
     * @return 固件版本
     */
    public String getFirmwareVersion() {
        // The wrapper's own fallback is an empty string, both after release and on an exception.
        // Whatever the stub returns is passed through unchanged.
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getFirmwareVersion();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 获取频率区域
     *
     * @return 频率区域
     */
    public RfidDate getFrequencyRegion() {
        // Returns null after release and on any exception, so callers must check for null before
        // reading the RfidDate.
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getFrequencyRegion();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 获取功率
     *
     * @return
     */
    public int getOutputPower() {
        // The error codes -2 and -3 come back through the same int that carries the power value.
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getOutputPower();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * Returns null on both failure paths, unlike getFirmwareVersion, which returns an empty
     * string.
     */
    public String getReaderTemperature() {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getReaderTemperature();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null after release or on an exception. Otherwise the stub's Tag6B, or its null, is
     * returned as is.
     */
    public Tag6B iso180006BInventorySingle() {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BInventorySingle();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when released or when the stub throws. Callers must handle
     * null separately from a list with no tags.
     */
    public ArrayList<Tag6B> iso180006BInventory() {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BInventory();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * epc and saddr are forwarded unchanged. -2 means released and -3 means the stub threw.
     */
    public int iso180006BLockTag(String epc, int saddr) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BLockTag(epc, saddr);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * Forwards the three values in order, with no check on len or saddr here.
     */
    public int iso180006BQueryLockTag(String epc, int saddr, int len) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BQueryLockTag(epc, saddr, len);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * Returns an empty string on release or exception, the same fallback as readTag.
     */
    public String iso180006BReadTag(String epc, int saddr, int len) {
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BReadTag(epc, saddr, len);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * len and data are passed separately, and this wrapper does not compare len with the length of
     * data.
     */
    public int iso180006BWriteTag(String epc, int saddr, int len, String data) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BWriteTag(epc, saddr, len, data);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * killPasswd is not format-checked here. A malformed password reaches the stub, and its result
     * code comes back unchanged.
     */
    public int killTag(String epc, String killPasswd) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.killTag(epc, killPasswd);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * selectLock and handleLock are forwarded as raw ints. This wrapper does not validate their
     * range.
     */
    public int lockTag(String epc, String accessPasswd, int selectLock, int handleLock) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.lockTag(epc, accessPasswd, selectLock, handleLock);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * The argument order differs from writeTag: here the EPC to match comes last, while in
     * writeTag it comes second. Swapping them would pass an EPC where a bank number or data is
     * expected.
     */
    public String readTag(String accessPasswd, int bankType, int saddr, int len, String matchEPC) {
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.readTag(accessPasswd, bankType, saddr, len, matchEPC);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Passes region and both frequency limits unchanged. setCustomRegion is a separate path that
     * adds a fixed value.
     */
    public int setFrequencyRegion(int region, int startFre, int endFre) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setFrequencyRegion(region, startFre, endFre);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * power is not range-checked here; any int reaches the stub.
     */
    public int setOutputPower(int power) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setOutputPower(power);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * accessPasswd comes first and the target EPC second, unlike readTag, where the match EPC is
     * the last argument.
     */
    public int writeTag(String accessPasswd, String epc, int bankType, int saddr, String wdata) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeTag(accessPasswd, epc, bankType, saddr, wdata);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /***
     * 获取是什么模块
     *
     * @return
     */
    public String getModule() {
        // Has no isReaderInit guard. After release() the call on the null field throws
        // NullPointerException, which the Throwable catch turns into "unknown".
        try {
            return mRFIDStubImpl.getModule();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /***
     * 获取模块固件版本
     *
     * @return
     */
    public String getModuleFirmware() {
        // Behaves like getModule: after release, or on any exception, the result is "unknown"
        // instead of an empty string or null.
        try {
            return mRFIDStubImpl.getModuleFirmware();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /***
     * register Callback
     * @param callback RfidCallback
     *
     */
    public void registerCallback(IRfidCallback callback) {
        // Registers the callback under its own hashCode, so unregisterCallback must get the same
        // object, or one with the same hashCode, to remove it. A null callback throws on hashCode,
        // the Throwable catch swallows it, and nothing is registered.
        if (!isReaderInit()) {
            return;
        }
        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.registerCallback(callback, callback.hashCode());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * unregister Callback
     * @param callback RfidCallback
     *
     */
    public void unregisterCallback(IRfidCallback callback) {
        if (!isReaderInit()) {
            return;
        }
        if (mRFIDStubImpl != null) {
            try {
                // The key is recomputed with hashCode. If the callback's hashCode has changed
                // since registration, the stub receives a different key.
                mRFIDStubImpl.unregisterCallback(callback, callback.hashCode());
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 异步获取扫描到的数据
     */
    public void addDataCallback(DataCallback callback) {
        // Passes the DataCallback object itself, not a hash key as registerCallback does. Failures
        // are only printed, so the caller gets no signal that registration failed.
        if (!isReaderInit()) {
            return;
        }
        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.addDataCallback(callback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * WRITE Taga
     * @param selectEPC String
     * @param wEpc String
     * @return
     *
     */
    public int writeEpcString(String selectEPC, String wEpc) {
        // Selects by EPC string and writes the new EPC. writeEpc below does the same with an extra
        // selectCmd argument.
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeEpcString(selectEPC, wEpc);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /***
     * WRITE Taga
     * @param selectCmd int
     * @param selectEPC String
     * @param wEpc String
     * @return
     *
     */
    public int writeEpc(int selectCmd, String selectEPC, String wEpc) {
        // selectCmd is forwarded as a raw int without a range check. The result codes match
        // writeEpcString.
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeEpc(selectCmd, selectEPC, wEpc);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * Selects the tag by TID instead of EPC. The password comes fourth here, while in writeTag it
     * comes first, so the argument order must be kept as shown.
     */
    public int writeTagByTid(String tid, int bantType, int startAddr, String passwd, String wdata) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeTagByTid(tid, bantType, startAddr, passwd, wdata);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * The value is forwarded as given, with no conversion between units.
     */
    public int setScanInterval(int second) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setScanInterval(second);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /*
     * if(return 0x0) mean have no interval
     */
    public int getScanInterval() {
        // A 0 here is a reading from the reader; -2 and -3 come from this wrapper's guards.
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getScanInterval();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    //pass 1：A，0：B
    public void setQueryMode(int pass) {
        // The stub's result is discarded and failures are only printed. getQueryMode is the way to
        // confirm the mode took effect.
        if (!isReaderInit()) {
            return;
        }
        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.setQueryMode(pass);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public int getQueryMode() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getQueryMode();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * Calls the stub's GetReaderType. NullPointerException and Throwable are both caught, so any
     * exception still becomes -3.
     */
    public int getReaderType() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.GetReaderType();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * Has the same guard and codes as startInventory, but takes no memory bank argument.
     */
    public int startRead() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.startRead();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /***
     * scan rfid
     */
    public void scanRfid() {
        // Has no return value. A released manager and a stub exception both end silently.
        if (!isReaderInit()) {
            return;
        }
        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.scanRfid();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null rfidParameter is still forwarded to the stub. Anything the stub throws is printed and
     * swallowed.
     */
    public void setInventoryParameter(RfidParameter rfidParameter) {
        if (!isReaderInit()) {
            return;
        }
        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.setInventoryParameter(rfidParameter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null after release or on an exception. Otherwise it returns whatever the stub holds.
     */
    public RfidParameter getInventoryParameter() {
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getInventoryParameter();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * get read id of tag
     *
     * @return
     */
    public String getDeviceId() {
        // Returns an empty string on release or failure, not null.
        if (!isReaderInit()) {
            return "";
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getDeviceId();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * set config of customRegion
     *
     * @return 执行结果
     */
    public int setCustomRegion(int bandSelect, int freSpace, int freNum, int startFre) {
        // Inserts a fixed 255 as the stub's second argument, and the caller's four values fill the
        // other places in order. For example, setCustomRegion(1, 2, 3, 4) calls the stub with (1,
        // 255, 2, 3, 4).
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setCustomRegion(bandSelect, 255, freSpace, freNum, startFre);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -3;
    }

    /**
     * get config of customRegion
     *
     * @return the structure of customRegion
     */
    public CustomRegionBean getCustomRegion() {
        // Returns null after release or on an exception.
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getCustomRegion();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //Query Parameter
    //Long MultiBankRW
    public byte[] getProfile() {
        // Returns the raw byte array from the stub, or null on release or failure.
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getProfile();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //0：Short；2：Long；1：WriteTemplate
    public int setProfile(int mode) {
        // mode is not checked here, so values outside the ones listed above still reach the stub.
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setProfile(mode);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -3;
    }

    // filter tag
    public int addMask(int id, int sAddr, int len, String maskData) {
        // The four values are forwarded unchanged. Exceptions give -3.
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.addMask(id, sAddr, len, maskData);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -3;
    }

    /**
     * Takes no arguments and has the same -2 and -3 codes as addMask.
     */
    public int clearMask() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.clearMask();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -3;
    }

    //read tag
    // memBank=0，代表expectTid为reserve区密码。
    // memBank=1，代表expectTid为EPC数据。
    // memBank=2，代表expectTid为TID数据。
    // memBank=3，代表expectTid为USER数据
    public String readDataByTid(String tid, int memBank, int startAddr, int len, String password) {
        // Returns null on release or failure, unlike readTag, which returns an empty string.
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.readDataByTid(tid, memBank, startAddr, len, password);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * focus is forwarded as given. An exception returns -3 instead of propagating.
     */
    public int setFocus(int focus) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setFocus(focus);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -3;
    }

    /**
     * Returns -2 or -3 for wrapper errors; any other value comes from the stub.
     */
    public int getFocus() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getFocus();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return -3;
    }

    /**
     * Has the same guard and false fallback as isConnected, but asks the stub's isLive.
     */
    public boolean isLive() {
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.isLive();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * range is forwarded unchanged. Exceptions give -3.
     */
    public int setRange(int range) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setRange(range);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -3;
    }

    /**
     * Reads back through the stub; -2 and -3 share the result int.
     */
    public int getRange() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getRange();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return -3;
    }

    //Kill Tag
    public int killTagByTid(int host, String tid, String pwd) {
        // Has no try/catch, so exceptions from the stub propagate to the caller instead of
        // becoming -3. Here -3 only means the field was null at the second check.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.killTagByTid(host, tid, pwd);
        }
        return -3;
    }

    //Lock Trag
    // LockBank --> 0:DATA1,1:DOD,2:DATA3,3:DATA4
    // LockAct  --> 0:Unlock,1:Lock,Protect,Prohibit
    public int lockbyTID(int FnLockBankParam, String StrEpcToLock, int LockBank, int LockAct, String passwd) {
        // Forwards the five values in order. LockBank and LockAct are not validated here, and
        // exceptions propagate.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.lockbyTID(FnLockBankParam, StrEpcToLock, LockBank, LockAct, passwd);
        }

        return -3;
    }

    //Read/Write Tag
    //SingleTagRw
    public int inventorySingle() {
        // Has no try/catch, so a stub exception reaches the caller.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.inventorySingle();
        }
        return -3;
    }

    //Protocol
    //DwellTime
    public int setDwellTime(int time) {
        // time is forwarded unchanged, and exceptions propagate.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.setDwellTime(time);
        }
        return -3;
    }

    /**
     * Returns -2 after release. Otherwise it returns the stub's value, and exceptions reach the
     * caller.
     */
    public int getDwellTime() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.getDwellTime();
        }

        return -3;
    }

    /**
     * DBPMode must be 0 or 1; any other value returns -1 without calling the stub. For example,
     * DBPMode 2 gives -1 and DBPMode 1 calls the stub. The release guard runs first, so a released
     * manager returns -2 whatever DBPMode is.
     */
    public int startInventoryLed(int DBPMode, List<String> EPCList) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            if (DBPMode >= 0 && DBPMode <= 1) {
                return mRFIDStubImpl.startInventoryLed(DBPMode, EPCList);
            }
            return -1;
        }
        return -3;
    }

    /**
     * Has the same 0-to-1 DBPMode check as startInventoryLed, returning -1 outside it, and
     * forwards EPCList as given.
     */
    public int startInventoryLedMix(int DBPMode, List<String> EPCList) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            if (DBPMode >= 0 && DBPMode <= 1) {
                return mRFIDStubImpl.startInventoryLedMix(DBPMode, EPCList);
            }
            return -1;
        }
        return -3;
    }

    /**
     * Has no result. After release() it returns without telling the reader to stop.
     */
    public void stopInventoryLed() {
        if (!isReaderInit()) {
            return;
        }

        if (mRFIDStubImpl != null) {
            mRFIDStubImpl.stopInventoryLed();
        }
    }


    /**
     * Does nothing after release(), so the stub's logging cannot be changed on a released manager.
     */
    public void enableLog(boolean enable) {
        if (!isReaderInit()) {
            return;
        }

        if (mRFIDStubImpl != null) {
            mRFIDStubImpl.enableLog(enable);
        }
    }

    /**
     * Forwards the six values unchanged, with no check on how minTah relates to maxTag.
     */
    public int inventoryOnce(int antID, int minTah, int maxTag, int ortimes, int maxTime, int type) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.inventoryOnce(antID, minTah, maxTag, ortimes, maxTime, type);
        }
        return -3;
    }

    /**
     * outData is the caller's own array reference, so any writes the stub makes into it are
     * visible to the caller after the call.
     */
    public int inventoryOnceMix(int antID, int minTah, int maxTag, int ortimes, int maxTime, byte[] outData, int type, String key) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.inventoryOnceMix(antID, minTah, maxTag, ortimes, maxTime, outData, type, key);
        }
        return -3;
    }

    /**
     * Returns an empty string on release. Exceptions are not caught and reach the caller.
     */
    public String maskReadTag(int memBank, int startAddr, int len, String accesspwd, int maskBank, int maskStart, int maskLen, String mask) {
        if (!isReaderInit()) {
            return "";
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.maskReadTag(memBank, startAddr, len, accesspwd, maskBank, maskStart, maskLen, mask);
        }
        return "";
    }

    /**
     * Forwards ten values in order. pwdLen and pwdPtr sit between startAddr and accesspwd, so the
     * argument order matters.
     */
    public int maskWriteTag(int membank, String data, int startAddr, int pwdLen, int pwdPtr, String accesspwd, int maskBank, int maskStart, int maskLen, String mask) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.maskWriteTag(membank, data, startAddr, pwdLen, pwdPtr, accesspwd, maskBank, maskStart, maskLen, mask);
        }
        return -3;
    }

    /**
     * ledEnabletime is a duration that is divided by 100 before it is sent. For example, 1500
     * reaches the stub as 15. Values from 1 to 99 pass the > 0 check but arrive as 0.
     */
    public int lightUpLedTag(String tag, String pwd, int ledEnabletime) {
        if (!isReaderInit()) {
            return -2;
        }
        // Empty or null tag or pwd, or a non-positive duration, returns -1 without calling
        // the stub.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(pwd) || ledEnabletime <= 0) {
            Log.i(TAG, "lightUpLedTag: parameters is invalid");
            return -1;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.lightUpLedTag(tag, pwd, ledEnabletime / 100);
        }
        return -3;
    }

    /**
     * Returns -2 after release. The stub's result is returned otherwise, and exceptions propagate.
     */
    public int enableRF(boolean enable) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.enableRF(enable);
        }
        return -3;
    }

    /**
     * The password comes second here, but first in writeTagEpcByTid below.
     */
    public int writeTagEpc(String epc, String passwd, String newEpc) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.writeTagEpc(epc, passwd, newEpc);
        }
        return -3;
    }

    /**
     * Selects by TID with the password first. The order differs from writeTagEpc, so arguments
     * cannot be passed the same way to both.
     */
    public int writeTagEpcByTid(String passwd, String tid, String epc) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.writeTagEpcByTid(passwd, tid, epc);
        }
        return -3;
    }

    /**
     * Returns null after release. Otherwise it returns the stub's Tag6C.
     */
    public Tag6C findEpc(String epc) {
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.findEpc(epc);
        }
        return null;
    }

    /**
     * Has no isReaderInit guard. The null-field check is the only guard, so a released manager
     * gets null.
     */
    public AuthRes authenticate(String epc, String pwd) {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.authenticate(epc, pwd);
        }
        return null;
    }

    /**
     * Unguarded, with no -2 path. Here -3 means release() has run.
     */
    public int getModuleType() {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.getModuleType();
        }
        return -3;
    }

    /**
     * antSta is passed as the caller's array. -3 means released.
     */
    public int getCheckAnt(byte[] antSta) {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.getCheckAnt(antSta);
        }
        return -3;
    }

    /**
     * Has no release guard beyond the null check, and exceptions propagate.
     */
    public int setCheckAnt(int ant) {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.setCheckAnt(ant);
        }
        return -3;
    }

    /**
     * Independent of the fixed 115200 used by connectSerialPort and connectComJust; this wrapper
     * does not change those values.
     */
    public int setBaudRate(int baud) {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.setBaudRate(baud);
        }
        return -3;
    }

    /**
     * retLoss is the caller's array, passed by reference to the stub. -3 means released.
     */
    public int measureReturnLoss(byte[] retLoss) {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.measureReturnLoss(retLoss);
        }
        return -3;
    }

    /**
     * The context is forwarded to the stub. Returns false after release.
     */
    public boolean soundInit(Context context) {
        if (!isReaderInit()) {
            return false;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.soundInit(context);
        }
        return false;
    }

    /**
     * Has the same -2 and -3 codes as the other guarded wrappers without try/catch.
     */
    public int soundPlay() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.soundPlay();
        }
        return -3;
    }
    
    /**
     * switchValue is forwarded as a raw int without a range check.
     */
    public int protectedMode(String epc, int switchValue, String accesspwd) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.protectedMode(epc, switchValue, accesspwd);
        }
        return -3;
    }

    /**
     * data and len are forwarded separately, with no check that they agree.
     */
    public int setCfgParameter(int host, int sAddr, String data, int len) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.setCfgParameter(host, sAddr, data, len);
        }
        return -3;
    }

    /**
     * The argument order is host, sAddr, len, maskData, matching addMask apart from the leading
     * host.
     */
    public int setCfgMask(int host, int sAddr, int len, String maskData) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.setCfgMask(host, sAddr, len, maskData);
        }
        return -3;
    }

    /**
     * Returns -2 after release. Otherwise it returns the stub's result, and exceptions propagate.
     */
    public int clearCfgMask() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.clearCfgMask();
        }
        return -3;
    }

    /**
     *
     * @param type:1=B,2=D,3=E
     * @return
     */
    public int startSceneMode(int type) {
        // type is not range-checked here. If the field is null at the second check, this returns
        // -1 instead of the -3 used elsewhere.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.startSceneMode(type);
        }
        return -1;
    }

    /**
     * Has no isReaderInit guard and no result. After release() the null check makes it do nothing.
     */
    public void stopSceneMode() {

        if (mRFIDStubImpl != null) {
            mRFIDStubImpl.stopSceneMode();
        }
    }


}
