/*
 * Exposes a handheld RFID reader and a few hex and sound helpers to uni-app JavaScript; almost
 * every method forwards to a shared reader manager object. init or connect must succeed first,
 * because only they fetch that manager and register the one RegisterCall listener on it. Until
 * then, and again after disconnect or release clear the manager, reader calls return fallback
 * values such as -1, "", null or false instead of reaching the SDK. Tag reads during an inventory
 * come back asynchronously: the SDK calls RegisterCall, which passes each tag and the
 * end-of-inventory event to the JS callbacks stored by onInventoryTag and onInventoryTagEnd.
 */
package com.uni.rfidSDK;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.ScanHeadUtils;
import com.obrovik.usdk.util.SoundTool;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

/**
 * Holds no state of its own beyond the manager reference and the two stored JS callbacks, so one
 * module instance serves a whole connect-use-disconnect cycle.
 */
public class RFIDSDKModule extends UniModule {
    /**
     * Non-null only between a successful connect or init and the next disconnect or release; every
     * guarded method checks it before calling the SDK.
     */
    private RfidManager mRfidManager;
    /**
     * Set from JavaScript and read by RegisterCall each time a tag is reported; while it is null,
     * tag events are only logged and then dropped.
     */
    private UniJSCallback mOnInventoryTag;
    /**
     * Counterpart of mOnInventoryTag for the end-of-inventory event, with the same null handling.
     */
    private UniJSCallback mOnInventoryTagEnd;
    private final String TAG = RFIDSDKModule.class.getSimpleName();
    /**
     * A single listener instance, so a repeated connect or init registers the same object again
     * rather than a new one.
     */
    private RegisterCall mRegisterCall = new RegisterCall();

    /**
     * Only stores the callback; it takes effect for tags reported after this call, and a later
     * call replaces the earlier callback.
     */
    @UniJSMethod(uiThread = false)
    public void onInventoryTag(UniJSCallback onInventoryTag) {
        mOnInventoryTag = onInventoryTag;
    }

    @UniJSMethod(uiThread = false)
    public void onInventoryTagEnd(UniJSCallback onInventoryTagEnd) {
        mOnInventoryTagEnd = onInventoryTagEnd;
    }

    /**
     * Switches reader power and reports true through the callback, or false if the SDK call
     * throws.
     */
    @UniJSMethod(uiThread = false)
    public void power(boolean on, UniJSCallback callback) {
        Log.v(TAG, "power() " + on);
        try {
            RFIDSDKManager.getInstance().power(on);
            if (on) {
                // After power-on, success is reported 1500 ms later instead of at once; power-off
                // reports right away with no delay.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.invoke(true);
                        }
                    }
                }, 1500);
            } else {
                // Power-off path: no delay is used here.
                if (callback != null) {
                    callback.invoke(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    /**
     * Synchronous way to attach to the reader. On success it fetches the manager and registers the
     * listener, the same steps init performs in its callback; any Throwable leaves the result
     * false.
     */
    @UniJSMethod(uiThread = false)
    public boolean connect() {
        Log.v(TAG, "connect() ");
        boolean isSuccess = false;
        try {
            isSuccess = RFIDSDKManager.getInstance().connect();
            if (isSuccess) {
                // The manager is fetched only after connect reports success, so a failed connect
                // leaves any earlier manager untouched.
                mRfidManager = RFIDSDKManager.getInstance().getRfidManager();
                mRfidManager.registerCallback(mRegisterCall);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Asynchronous way to attach: the SDK reports through InitListener, and the JS callback
     * receives that same status after the manager has been set up on success.
     */
    @UniJSMethod(uiThread = false)
    public void init(UniJSCallback callback) {
        Log.v(TAG, "init() ");
        try {
            RFIDSDKManager.getInstance().init(new InitListener() {
                @Override
                public void onStatus(boolean status) {
                    if (status) {
                        Log.i(TAG, "  rfid  init : success");
                        mRfidManager = RFIDSDKManager.getInstance().getRfidManager();
                        mRfidManager.registerCallback(mRegisterCall);
                    } else {
                        Log.d(TAG, "  rfid  init : fail");
                    }
                    // Invoked on both success and failure, so JavaScript always gets exactly one
                    // answer from the listener.
                    callback.invoke(status);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Reached when init itself throws before the listener runs.
            callback.invoke(false);
        }
    }

    @UniJSMethod(uiThread = false)
    public void setQueryMode(int querModel) {
        Log.v(TAG, "setQueryMode()  querModel == " + querModel);
        if (mRfidManager != null) {
            mRfidManager.setQueryMode(querModel);
        }
    }

    /**
     * Starts continuous inventory; tags then arrive through RegisterCall, not through this return
     * value. A result of -1 means no manager is set.
     */
    @UniJSMethod(uiThread = false)
    public int startInventory(int token) {
        int iRet = -1;
        if (mRfidManager != null) {
            iRet = mRfidManager.startInventory(token);
        }
        Log.v(TAG, "startInventory() iRet:" + iRet);
        return iRet;
    }

    /**
     * Returns the SDK's read result; it gives "" both when no manager is set and when the SDK
     * throws, so JavaScript cannot tell those cases apart from the string alone.
     */
    @UniJSMethod(uiThread = false)
    public String readTag(String accessPassword, int btMemBank, int btWordAddr, int btWordCnt, String filter) {
        Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAddr + "   btWordCnt == " + btWordCnt);
        if (mRfidManager != null) {
            try {
                return mRfidManager.readTag(accessPassword, btMemBank, btWordAddr, btWordCnt, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * -1 means either no manager or an exception; any other value is the SDK's own result code,
     * which is also written to the log.
     */
    @UniJSMethod(uiThread = false)
    public int writeTag(final String writeDataStr, String accessPassword, int btMemBank, int btWordAdd, String filter) {
        int iRet = -1;
        Log.v(TAG, "writeTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd);
        if (mRfidManager != null) {
            try {
                iRet = mRfidManager.writeTag(writeDataStr, accessPassword, btMemBank, btWordAdd, filter);
                Log.v(TAG, "writeTag:" + iRet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iRet;
    }

    /**
     * Same -1 fallback and logging as writeTag, but selects the tag by its TID string.
     */
    @UniJSMethod(uiThread = false)
    public int writeTagByTid(String accessPassword, int btMemBank, int btWordAdd, String tidStr, String writeDataStr) {
        int iRet = -1;
        Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd + "   writeDataStr == " + writeDataStr);
        if (mRfidManager != null) {
            try {
                iRet = mRfidManager.writeTagByTid(accessPassword, btMemBank, btWordAdd, tidStr, writeDataStr);
                Log.v(TAG, "writeTag:" + iRet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iRet;
    }

    @UniJSMethod(uiThread = false)
    public int setOutputPower(int power) {
        Log.v(TAG, "setOutputPower()  power == " + power);
        int iRet = -1;
        if (mRfidManager != null) {
            iRet = mRfidManager.setOutputPower(power);
        }
        return iRet;
    }

    /**
     * Static helper that is not marked as a JS method. It turns each pair of hex digits into one
     * int in the range 0 to 255, so "A1ff" is lowercased to "a1ff" and gives [161, 255].
     */
    public static int[] hexStringToBytes(String s) {
        s = s.toLowerCase();
        // The result holds one entry per two characters, so its length is half the string length.
        int[] baKeyword = new int[s.length() >> 1];
        int j = 0;
        for (int i = 0; i < s.length(); i++) {
            // j walks the string two characters at a time; once it passes the last index, the
            // filled array is returned.
            if (j > s.length() - 1)
                return baKeyword;
            // The first digit of each pair fills the high nibble and the second fills the low
            // nibble: for "a1", 10 << 4 = 160, then OR 1 gives 161.
            baKeyword[i] = (Character.digit(s.charAt(j), 16) & 0xff) << 4;
            baKeyword[i] |= Character.digit(s.charAt(j + 1), 16) & 0xff;
            j += 2;
        }
        return baKeyword;
    }

    @UniJSMethod(uiThread = false)
    public int stopInventory() {
        Log.v(TAG, "stopInventory()   ");
        int iRet = -1;
        if (mRfidManager != null) {
            iRet = mRfidManager.stopInventory();
        }
        return iRet;
    }

    /**
     * Returns the SDK's disconnect result, or false when nothing is connected.
     */
    @UniJSMethod(uiThread = false)
    public boolean disconnect() {
        Log.v(TAG, "disconnect()   ");
        boolean iRet = false;
        if (mRfidManager != null) {
            iRet = mRfidManager.disConnect();
        }
        // Cleared even when the disconnect call returns false, so every later reader call falls
        // back until connect or init runs again.
        mRfidManager = null;
        return iRet;
    }

    /**
     * Releases the SDK manager and drops the reference in the same way disconnect does.
     */
    @UniJSMethod(uiThread = false)
    public void release() {
        Log.v(TAG, "release()   ");
        if (mRfidManager != null) {
            mRfidManager.release();
        }
        mRfidManager = null;
    }

    @UniJSMethod(uiThread = false)
    public String getFirmwareVersion() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getFirmwareVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns the SDK's region object directly; null means no manager or a failed call.
     */
    @UniJSMethod(uiThread = false)
    public RfidDate getFrequencyRegion() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getFrequencyRegion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @UniJSMethod(uiThread = false)
    public int getOutputPower() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getOutputPower();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    /**
     * Unlike most string getters here, the fallback is null rather than "".
     */
    @UniJSMethod(uiThread = false)
    public String getReaderTemperature() {
        if (mRfidManager != null) {

            try {
                return mRfidManager.getReaderTemperature();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @UniJSMethod(uiThread = false)
    public int killTag(String epc, String KillPwdStr) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.killTag(epc, KillPwdStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    @UniJSMethod(uiThread = false)
    public int lockTag(final String epc, String AccessPwdStr, int selectParam, int protectParam) {
        if (mRfidManager != null) {

            try {
                return mRfidManager.lockTag(epc, AccessPwdStr, selectParam, protectParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setFrequencyRegion(int band, int freStart, int freEnd) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setFrequencyRegion(band, freStart, freEnd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;


    }

    /**
     * Calls the manager without a null check; with no manager the resulting exception is caught
     * and "unknown" is returned.
     */
    @UniJSMethod(uiThread = false)
    public String getModuleFirmware() {
        try {
            return mRfidManager.getModuleFirmware();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    @UniJSMethod(uiThread = false)
    public int writeEpcString(String epc, String newEpc) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.writeEpcString(epc, newEpc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setScanInterval(int interval) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setScanInterval(interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    @UniJSMethod(uiThread = false)
    public int getScanInterval() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getScanInterval();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int getQueryMode() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getQueryMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the SDK's reader type code, or -1 when the call is not possible. setCustomRegion and
     * getCustomRegion rely on this value.
     */
    @UniJSMethod(uiThread = false)
    public int getReaderType() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getReaderType();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int startRead() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.startRead();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    @UniJSMethod(uiThread = false)
    public void scanRfid() {
        if (mRfidManager != null) {
            try {
                mRfidManager.scanRfid();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UniJSMethod(uiThread = false)
    public void setInventoryParameter(RfidParameter parameter) {
        if (mRfidManager != null) {
            try {
                mRfidManager.setInventoryParameter(parameter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UniJSMethod(uiThread = false)
    public RfidParameter getInventoryParameter() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getInventoryParameter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @UniJSMethod(uiThread = false)
    public String getDeviceId() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Uses two separate failure codes: 0xff for rejected input or an unsupported reader type, and
     * -1 for no manager or an exception from the SDK.
     */
    @UniJSMethod(uiThread = false)
    public int setCustomRegion(int step, int freSpace, int channelNum, int startFre) {
        if (mRfidManager != null) {
            // Start frequency, spacing and channel count must all be positive, and there may be at
            // most 60 channels.
            if (startFre <= 0 || channelNum <= 0 || freSpace <= 0 || channelNum > 60) {
                return 0xff;
            }
            try {
                // Spacing must be a multiple of 150, so 300 passes and 200 returns 0xff.
                if (freSpace % 150 != 0) {
                    return 0xff;
                }
                // the reader expects the spacing in units that depend on its type
                int readerType = getReaderType();
                // The value is converted before sending: spacing 300 becomes 2 on reader type 0x71
                // and 30 on reader type 0x28.
                if (readerType == 0x71) {
                    freSpace = freSpace / 150;
                } else if (readerType == 0x28) {
                    freSpace = freSpace / 10;
                } else {
                    // Any other reader type, including the -1 from a failed getReaderType, is
                    // rejected.
                    return 0xff;
                }
                return mRfidManager.setCustomRegion(step, freSpace, channelNum, startFre);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Reverses the conversion done in setCustomRegion, so a stored 2 on type 0x71 or 30 on type
     * 0x28 comes back as 300. Other reader types give null.
     */
    @UniJSMethod(uiThread = false)
    public CustomRegionBean getCustomRegion() {
        if (mRfidManager != null) {
            try {
                int readerType = getReaderType();
                if (readerType != 0x71 && readerType != 0x28) {
                    return null;
                }
                // Only the first FreSpace entry is scaled; the other fields of the bean are
                // returned as the SDK gave them.
                CustomRegionBean bean = mRfidManager.getCustomRegion();
                if (readerType == 0x71) {
                    bean.FreSpace[0] = bean.FreSpace[0] * 150;
                } else {
                    bean.FreSpace[0] = bean.FreSpace[0] * 10;
                }
                return bean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @UniJSMethod(uiThread = false)
    public byte[] getProfile() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getProfile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @UniJSMethod(uiThread = false)
    public int setProfile(int profile) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setProfile(profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int addMask(int type, int offset, int length, String epc) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.addMask(type, offset, length, epc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int clearMask() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.clearMask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public String readDataByTid(String accessPassword, int btMemBank, int wordAddr, int wordCnt, String tid) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.readDataByTid(accessPassword, btMemBank, wordAddr, wordCnt, tid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @UniJSMethod(uiThread = false)
    public int setFocus(int focus) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setFocus(focus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int getFocus() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public boolean isLive() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.isLive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public int setRange(int range) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setRange(range);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int getRange() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getRange();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * From here on, several wrappers have no try block, so an exception from the SDK reaches the
     * caller instead of becoming -1.
     */
    @UniJSMethod(uiThread = false)
    public int killTagByTid(int membank, String tid, String killPwd) {
        if (mRfidManager != null) {
            return mRfidManager.killTagByTid(membank, tid, killPwd);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int lockbyTID(int membank, String tid, int LockBank, int privilege, String pwd) {
        if (mRfidManager != null) {
            return mRfidManager.lockbyTID(membank, tid, LockBank, privilege, pwd);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int inventorySingle() {
        if (mRfidManager != null) {
            return mRfidManager.inventorySingle();
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setDwellTime(int time) {
        if (mRfidManager != null) {
            return mRfidManager.setDwellTime(time);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int getDwellTime() {
        if (mRfidManager != null) {
            return mRfidManager.getDwellTime();
        }
        return -1;
    }

    /**
     * ledType must be 0 or 1 and the EPC list must hold at least one entry; otherwise -1 is
     * returned without calling the SDK.
     */
    @UniJSMethod(uiThread = false)
    public int startInventoryLed(int ledType, List<String> epcList) {
        if (mRfidManager != null && ledType >= 0 && ledType <= 1) {
            if (epcList == null || epcList.size() == 0)
                return -1;
            return mRfidManager.startInventoryLed(ledType, epcList);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public void stopInventoryLed() {
        if (mRfidManager != null) {
            mRfidManager.stopInventoryLed();
        }
    }

    @UniJSMethod(uiThread = false)
    public void enableLog(boolean isEnable) {
        if (mRfidManager != null) {
            mRfidManager.enableLog(isEnable);
        }
    }

    @UniJSMethod(uiThread = false)
    public int inventoryOnce(int session, int qValue, int antId, int scantime, int filterMode, int membank) {
        if (mRfidManager != null) {
            return mRfidManager.inventoryOnce(session, qValue, antId, scantime, filterMode, membank);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int inventoryOnceMix(int session, int qValue, int antId, int scantime, int mixFlag, byte[] mixMask, int memBank, String hexMask) {
        if (mRfidManager != null) {
            return mRfidManager.inventoryOnceMix(session, qValue, antId, scantime, mixFlag, mixMask, memBank, hexMask);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int writeTagEpc(String oldEPC, String accessPassword, String newEPC) {
        if (mRfidManager != null) {
            return mRfidManager.writeTagEpc(oldEPC, accessPassword, newEPC);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int writeTagEpcByTid(String accessPassword, String oldEpc, String newEpc) {
        if (mRfidManager != null) {
            return mRfidManager.writeTagEpcByTid(accessPassword, oldEpc, newEpc);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public boolean isConnected() {
        if (mRfidManager != null) {
            return mRfidManager.isConnected();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public Tag6C findEpc(String epc) {
        if (mRfidManager != null) {
            return mRfidManager.findEpc(epc);
        }
        return null;
    }

    /**
     * Works without a manager, since it goes to a static utility.
     */
    @UniJSMethod(uiThread = false)
    public void enableScanHead(boolean enable) {
        ScanHeadUtils.enableScanHead(enable);
    }

    /**
     * Sets a flag on the SDK singleton, so it does not need a manager either.
     */
    @UniJSMethod(uiThread = false)
    public void isSupport53R(boolean isSupport) {
        RFIDSDKManager.getInstance().isSupport53R(isSupport);
    }

    /**
     * hex转为ASCII码
     */
    @UniJSMethod(uiThread = false)
    public String hexToASCII(String hex) {
        // Assigned only after the whole loop finishes, so any exception leaves the result as "".
        String ascii = "";
        try {
            StringBuilder output = new StringBuilder("");
            // Null and empty input both return "" at once.
            if (hex == null || hex.equals("")) return "";
            for (int i = 0; i < hex.length(); i += 2) {
                char c1 = hex.charAt(i);
                // With an odd-length string, reading the second character of the last pair throws;
                // the exception is caught and "" is returned.
                char c2 = hex.charAt(i + 1);
                // Each pair becomes one character: "41" gives 4*16+1 = 65, which is 'A'.
                output.append((char) (charToInt(c1) * 16 + charToInt(c2)));
            }
            ascii = output.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ascii;
    }

    /**
     * Maps one hex digit, upper or lower case, to 0 to 15; any other character gives -1.
     */
    private int charToInt(char ch) {
        int result = "0123456789ABCDEF".indexOf(String.valueOf(ch));
        if (result < 0) {
            result = "0123456789abcdef".indexOf(String.valueOf(ch));
        }
        return result;
    }

    /**
     * Null input throws inside the try and returns "".
     */
    @UniJSMethod(uiThread = false)
    public String asciiToHex(String str) {
        String strResult = "";
        try {
            byte[] strtemp = new byte[str.length()];
            for (int i = 0; i < str.length(); i++) {
                // The cast keeps only the low 8 bits of each char, so "AB" becomes bytes 0x41 and
                // 0x42, and then "4142".
                strtemp[i] = (byte) str.charAt(i);
            }
            strResult = bytes2HexString(strtemp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strResult;
    }

    /**
     * Builds an uppercase hex string with two digits per byte; an empty array gives "".
     */
    @UniJSMethod(uiThread = false)
    public String bytes2HexString(byte[] b) {
        String ret = "";
        for (byte aB : b) {
            // Masking with 0xFF makes a negative byte such as -1 give "ff" instead of a
            // sign-extended value.
            String hex = Integer.toHexString(aB & 0xFF);
            // Pads single digits, so 10 becomes "0A" rather than "A".
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    /**
     * Expects hex bytes separated by single spaces, so "0A FF" gives [10, -1].
     */
    @UniJSMethod(uiThread = false)
    public byte[] stringToByteArray(String strArray) {
        String[] strings = strArray.split(" ");
        byte[] bytes = new byte[strings.length];
        int i = 0;
        try {
            for (String string : strings) {
                // The cast keeps only the low 8 bits, so "100" (256) is stored as 0.
                bytes[i++] = (byte) Integer.parseInt(string, 16);
            }
        } catch (NumberFormatException e) {
        }
        // If a token fails to parse, parsing stops there: earlier entries keep their values and
        // the rest stay 0, because the array was sized from the token count beforehand.
        return bytes;
    }

    /**
     * Empty or null input returns "" without calling the converter.
     */
    @UniJSMethod(uiThread = false)
    public String calcForPC(String str) {
        if (TextUtils.isEmpty(str)) return "";
        return ConvertUtils.getPC(str);
    }

    /**
     * Sound setup uses the context of the hosting uni-app instance; the three sound methods go
     * straight to the SoundTool singleton.
     */
    @UniJSMethod(uiThread = false)
    public int soundInit() {
        return SoundTool.getInstance().init(mUniSDKInstance.getContext());
    }

    @UniJSMethod(uiThread = false)
    public int soundPlay(int index) {
        return SoundTool.getInstance().playSound(index);
    }

    @UniJSMethod(uiThread = false)
    public void soundRelease() {
        SoundTool.getInstance().release();
    }

    /**
     * Inner class, so it reads the module's current callback fields each time an event fires and
     * picks up any change made through onInventoryTag.
     */
    class RegisterCall implements IRfidCallback {
        @Override
        public void onInventoryTag(String epcStr, String tidStr, String rssi) {
            // Each tag becomes one JSON object; the TID string goes under the key "data", not
            // "tid".
            JSONObject json = new JSONObject();
            json.put("epc", epcStr);
            json.put("data", tidStr);
            json.put("rssi", rssi);
            if (mOnInventoryTag != null) {
                // invokeAndKeepAlive keeps the JS callback usable after this call, so the one
                // callback receives every tag of the inventory.
                mOnInventoryTag.invokeAndKeepAlive(json);
            } else {
                Log.v(TAG, " mOnInventoryTag == null ");
            }
        }

        @Override
        public void onInventoryTagEnd() {
            if (mOnInventoryTagEnd != null) {
                // Sends an empty string as the payload and keeps the callback alive for the next
                // inventory.
                mOnInventoryTagEnd.invokeAndKeepAlive("");
            } else {
                Log.v(TAG, " mOnInventoryTagEnd == null ");
            }
        }


    }


}
