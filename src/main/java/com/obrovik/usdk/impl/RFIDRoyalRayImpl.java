/*
 * Adapts a serial RFID reader driver, ReaderHelp, to the RFIDFactory interface. The connect
 * methods create the driver, tune its inventory parameters, attach TagCallbackImpl and cap output
 * power. Most other methods check isReaderInit, then convert hex strings and ints into the
 * driver's byte arguments; some retry, and some split long data into 32-word blocks. During
 * continuous inventory TagCallbackImpl forwards each tag to whichever of two static listeners is
 * set, and the inventorying flag blocks a second start until the driver's stop callback clears it.
 * Most int results use -1 when no reader is connected and 255 for rejected input.
 */
package com.obrovik.usdk.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rfid.transpacket.MaskClass;
import com.rfid.transpacket.ReadTag;
import com.rfid.transpacket.ReaderHelp;
import com.rfid.transpacket.ReaderParameter;
import com.rfid.transpacket.TagCallback;
import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.DataTransform;
import com.obrovik.usdk.rfid.util.HardwareTool;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.StringTool;
import com.uni.rfidSDK.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.security.SecureRandom;

public class RFIDRoyalRayImpl implements RFIDFactory {
    private static final String TAG = "RFIDRoyalRayImpl";
    /**
     * Gates every call to log(); while it is true, messages go to LogUtils.v under TAG.
     */
    private boolean isDebug = true;

    /**
     * Driver instance; null until a connect method runs and again after disConnect. Most methods
     * dereference it only after isReaderInit has confirmed it is non-null and connected.
     */
    private ReaderHelp mReaderHelp;
    /**
     * Set true only after a successful Connect and cleared by disConnect or a failed connect;
     * volatile, so a change made on one thread is visible to methods called on another.
     */
    private volatile boolean isConnected = false;

    /**
     * One listener instance is handed to each new ReaderHelp by the connect methods, so tag events
     * after any reconnection reach the same forwarding code.
     */
    private TagCallbackImpl mTagCallback = new TagCallbackImpl();
    /**
     * Static, so the listeners are shared by all instances of this class; registerCallback and
     * addDataCallback each clear the other, which normally leaves only one set.
     */
    private static IRfidCallback mIRfidCallback;
    private static DataCallback mDataCallback;

    /**
     * Log switch passed to ReaderHelp.Connect by every connect method; nothing in this class
     * assigns it afterwards.
     */
    private int logswitch = 1;
    /**
     * True between a successful StartRead and the driver's StopReadCallBack. startInventory and
     * startRead check it so a second start is skipped while a scan runs, and the connect methods
     * reset it.
     */
    private volatile boolean inventorying = false;

    /**
     * SoundPool stream limit used by soundInit, so at most one beep plays at a time.
     */
    private static final int MAX_SOUNDS = 1;
    private SoundPool soundPool;
    /**
     * Sound id returned by SoundPool.load in soundInit; while it is null, soundPlay returns -1.
     */
    private Integer soundid = null;

    /**
     * Checks whether the reader has been created and connected.
     *
     * @return true if the reader is ready, false otherwise
     */
    @Override
    public boolean isReaderInit() {
        // Both conditions are needed: a ReaderHelp object remains after a failed Connect with
        // isConnected false, and disConnect clears isConnected even when the driver call throws.
        boolean isReaderInit = (mReaderHelp != null && isConnected);
        // Only the failing case is logged, so the routine checks at the start of every method do
        // not flood the log.
        if (!isReaderInit) log("isReaderInit() isConnected == " + isConnected + "    mReader:" + mReaderHelp);
        return isReaderInit;

    }

    /**
     * Connects to the reader over a serial port, retrying once on failure.
     *
     * @param portName serial port name
     * @param baudRate baud rate
     * @return true if connected
     */
    @Override
    public boolean connectCom(String portName, int baudRate) {
        // Unlike connectSerialPort, this method always builds a new ReaderHelp, even if one is
        // already connected; the old one is disconnected first.
        inventorying = false;
        int iRet;
        ReaderParameter mReaderParameter;
        // Pause before the single retry; connectSerialPort and connectComJust wait 1000 ms
        // instead.
        int clseep = 1500;
        if (mReaderHelp != null) mReaderHelp.DisConnect();
        mReaderHelp = new ReaderHelp();
        // Connect returns 0 on success; any other value triggers exactly one more attempt after
        // the pause, and a second failure leaves isConnected false.
        iRet = mReaderHelp.Connect(portName, baudRate, logswitch);
        if (iRet != 0) {
            SystemClock.sleep(clseep);
            iRet = mReaderHelp.Connect(portName, baudRate , logswitch);
        }
        if (iRet == 0) {
            // The inventory parameters are read, changed and written back, so fields not set here
            // keep the driver's values; Session 1 and QValue 6 are what later inventories start
            // from until changed.
            mReaderParameter = mReaderHelp.GetInventoryPatameter();
            mReaderParameter.Session = 1;
            mReaderParameter.QValue = 6;
            mReaderHelp.SetInventoryPatameter(mReaderParameter);

            // The callback is attached before isConnected is set, so tag events can be forwarded
            // as soon as the connection is reported.
            mReaderHelp.SetCallBack(mTagCallback);
            SystemClock.sleep(50);
            // isConnected must be true before setOffsetPowerLimit runs, because it calls
            // getOutputPower, which would otherwise return -1 through isReaderInit.
            isConnected = true;
            setOffsetPowerLimit();
        } else {
            isConnected = false;
        }
        log("connectCom()  :  port:" + portName + "   baud == " + baudRate + "    iRet == " + iRet);
        return isConnected;

    }

    /**
     * Same setup as connectCom, except that an already connected driver is kept and reported as
     * success without any reconfiguration, and the retry pause is 1000 ms.
     */
    @Override
    public boolean connectSerialPort(String portName, int baudRate) {
        int iRet;
        ReaderParameter mReaderParameter;
        int clseep = 1000;
        // This early return leaves the inventorying flag and the inventory parameters untouched,
        // so calling it while a scan runs does not disturb the scan.
        if(mReaderHelp != null && mReaderHelp.isConnect()){
            log("mReaderHelp   already  isConnect() ");
            return true;
        }

        inventorying = false;
        // Reached when there is no driver or it reports itself not connected; the old instance is
        // replaced without calling DisConnect on it.
        mReaderHelp = new ReaderHelp();
        iRet = mReaderHelp.Connect(portName, baudRate, logswitch);
        if (iRet != 0) {
            SystemClock.sleep(clseep);
            iRet = mReaderHelp.Connect(portName, baudRate, logswitch);
        }
        if (iRet == 0) {
            mReaderParameter = mReaderHelp.GetInventoryPatameter();
            mReaderParameter.Session = 1;
            mReaderParameter.QValue = 6;
            mReaderHelp.SetInventoryPatameter(mReaderParameter);

            mReaderHelp.SetCallBack(mTagCallback);
            SystemClock.sleep(50);
            isConnected = true;
            setOffsetPowerLimit();
        } else {
            isConnected = false;
        }
        log("connectSerialPort()  :  port:" + portName + "   baud == " + baudRate + "    iRet == " + iRet);
        return isConnected;

    }


    /**
     * Connects without changing the driver's inventory parameters and without the 50 ms pause, so
     * session and Q stay as the reader reports them, unlike connectCom and connectSerialPort.
     */
    @Override
    public boolean connectComJust(String portName, int baudRate) {
        if(mReaderHelp != null && mReaderHelp.isConnect()){
            log("mReaderHelp   already  isConnect() ");
            return true;
        }
        inventorying = false;
        mReaderHelp = new ReaderHelp();
        int iRet = mReaderHelp.Connect(portName, baudRate, logswitch);
        if (iRet != 0) {
            SystemClock.sleep(1000);
            iRet = mReaderHelp.Connect(portName, baudRate, logswitch);
        }
        if (iRet == 0) {
            mReaderHelp.SetCallBack(mTagCallback);
            isConnected = true;
            setOffsetPowerLimit();
        } else {
            isConnected = false;
        }
        log("connectComJust()  :  port:" + portName + "   baud == " + baudRate + "    iRet == " + iRet);
        return isConnected;
    }

    /**
     * Caps the output power at the hardware limit when no power offset is configured.
     */
    private void setOffsetPowerLimit() {
        log("f-" + HardwareTool.getPowerOffset());
        // Runs only when HardwareTool reports no power offset; otherwise the reader's power
        // settings are left alone.
        if (!HardwareTool.getPowerOffset()) {
            // The hardware limit is read once and used both as the offset value and as the power
            // ceiling.
            int polim = HardwareTool.getPowerLimit();
            if (mReaderHelp != null && mReaderHelp.isConnect()) {
                byte[] offset = new byte[2];
                byte[] offFlag = new byte[2];
                // The driver fills two-byte buffers, of which only offFlag[0] is examined. retGet
                // is only logged, so after a failed read offFlag[0] stays 0 and no offset is
                // written.
                int retGet = mReaderHelp.GetPowerOffset(offset, offFlag);
                // Read before any change, so the comparison below uses the power in effect at
                // connection time; a failure returns a negative number, which does not exceed a
                // non-negative limit.
                int power = getOutputPower();
                log("f-get  " + retGet + "  " + offFlag[0] + "  " + power);
                // When the reader reports a positive flag, the offset is rewritten with polim and
                // a zero second byte.
                if (offFlag[0] > 0) {
                    int iRet = mReaderHelp.SetPowerOffset((byte) polim, (byte) 0);
                    log("f-set  " + iRet);
                }
                // Example: with a limit of 26 and the reader at 30, the power is lowered to 26; at
                // 20 nothing is written.
                if (power > polim) {
                    int iRet = mReaderHelp.SetRfPower((byte) polim);
                    log("f-retP  " + iRet);
                }
            }
        }
    }


    /**
     * Disconnects the reader.
     *
     * @return false if the reader reported a disconnect error
     */
    @Override
    public boolean disConnect() {
        boolean isSuccess = true;
        try {
            // With no driver the call still reports success and only clears the flag.
            if (mReaderHelp != null) {
                int iRet = mReaderHelp.DisConnect();
                // A non-zero driver result is reported as false, but the reference is dropped
                // anyway, so any retry has to go through a connect method.
                if (iRet != 0) {
                    isSuccess = false;
                }
                log("disConnect:" + iRet);

            } else {
                log("disConnect()  mReaderHelp == null ");
            }
            // Dropping the reference makes isReaderInit fail for all later calls until a connect
            // method creates a new driver.
            mReaderHelp = null;
        } catch (Throwable t) {
            t.printStackTrace();
            log("disConnect()  Throwable:" + t.getMessage());
        }
        // Cleared outside the try, so the reader is reported disconnected even if the driver
        // threw.
        isConnected = false;
        return isSuccess;
    }

    /**
     * @return true if the reader is connected
     */
    @Override
    public boolean isConnected() {
        // Returns the flag only; unlike isReaderInit, it does not check that a driver instance
        // exists.
        log("isConnected:" + isConnected);
        return isConnected;
    }

    /**
     * Raw commands are not supported by this reader.
     *
     * @param output command bytes
     * @return always -1
     */
    @Override
    public int sendCommand(byte[] output) {
        // The bytes are only logged and nothing is passed to the driver; connected or not, the
        // result is -1.
        if (!isReaderInit()) return -1;
        log("sendCommand:" + StringTool.byteArrayToString(output, 0, output.length));
        isReaderInit();
        return -1;
    }

    /**
     * Starts continuous inventory.
     *
     * @param btSession session to use; 4 is passed to the reader as -1
     * @return 0 on success
     */
    @Override
    public int startInventory(int btSession) {
        if (!isReaderInit()) return -1;
        int iRet = 0;
        // While a scan is running the call returns 0 without touching the reader; startRead
        // returns -1 in the same situation.
        if (!inventorying) {
            ReaderParameter mReaderParameter = mReaderHelp.GetInventoryPatameter();
            // The caller's session value 4 is translated to -1 before it reaches
            // ReaderParameter.Session; every other value passes unchanged.
            if (btSession == 4) btSession = -1;
            mReaderParameter.Session = btSession;
            // The new session stays in the driver's parameters and also applies to inventories
            // started later through startRead.
            mReaderHelp.SetInventoryPatameter(mReaderParameter);

            log("StartRead()   btSession:" + btSession);
            iRet = mReaderHelp.StartRead();
            // The flag is set only on success, so a failed StartRead can be retried by calling
            // again.
            if (iRet == 0) inventorying = true;
        }
        return iRet;

    }

    /**
     * Stops continuous inventory.
     *
     * @return 0 if the stop request was sent
     */
    @Override
    public int stopInventory() {
        if (!isReaderInit()) return -1;
        log("StopRead()");
        // The flag is not cleared here; inventorying goes false only when the driver calls
        // StopReadCallBack, so a start issued before that callback does not reach the reader.
        mReaderHelp.StopRead();
        // StopRead's result is not examined, so 0 only means the request was issued.
        return 0;
    }


    /**
     * @return firmware version as "major.minor", or an empty string on failure
     */
    @Override
    public String getFirmwareVersion() {
        if (!isReaderInit()) return "";
        log("getFirmwareVersion");
        try {
            // GetReaderInformation fills all five buffers; only the two version bytes are used
            // here.
            byte[] Version = new byte[2];
            byte[] powerdBm = new byte[1];
            byte[] FreBand = new byte[1];
            byte[] MaxFre = new byte[1];
            byte[] MinFre = new byte[1];
            int iRet = mReaderHelp.GetReaderInformation(Version, powerdBm, FreBand, MaxFre, MinFre);
            if (iRet == 0) {
                // Each byte is printed in decimal as a signed Java byte: bytes 2 and 5 give "2.5".
                String MajorStr = String.valueOf(Version[0]);
                String MinorStr = String.valueOf(Version[1]);
                return MajorStr + "." + MinorStr;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Reads region, frequency range, version and power from the reader.
     *
     * @return reader information, or null on failure
     */
    @Override
    public RfidDate getFrequencyRegion() {
        if (!isReaderInit()) return null;
        log("getFrequencyRegion");
        // Stays null unless the driver answers with 0, so callers must check the result for null.
        RfidDate mDateEpc = null;
        try {
            byte[] Version = new byte[2];
            byte[] powerdBm = new byte[1];
            byte[] FreBand = new byte[1];
            byte[] MaxFre = new byte[1];
            byte[] MinFre = new byte[1];
            int iRet = mReaderHelp.GetReaderInformation(Version, powerdBm, FreBand, MaxFre, MinFre);
            if (iRet == 0) {
                mDateEpc = new RfidDate();
                mDateEpc.setbtRegion(FreBand[0]);
                // GetReaderInformation returns no antenna, so a fixed 0xAA is stored as the
                // working antenna.
                mDateEpc.setbtWorkAntenna((byte) 0xAA);
                // The driver's single-byte minimum and maximum frequency values are copied
                // unchanged as start and end.
                mDateEpc.setbtFrequencyStart(MinFre[0]);
                mDateEpc.setbtFrequencyEnd(MaxFre[0]);

                String MajorStr = String.valueOf(Version[0]);
                String MinorStr = String.valueOf(Version[1]);
                String str = MajorStr + "." + MinorStr;
                mDateEpc.setVersion(str);
                mDateEpc.setPower(powerdBm[0]);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return mDateEpc;
    }

    /**
     * @return reader temperature as reported by the reader, or an empty string on failure
     */
    @Override
    public String getReaderTemperature() {
        if (!isReaderInit()) return "";
        try {
            // The string is returned exactly as the driver formats it; a throw yields an empty
            // string.
            String temp = mReaderHelp.GetRFIDTempreture();
            log("getReaderTemperature:" + temp);
            return temp;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Inventories a single ISO 18000-6B tag.
     *
     * @return the tag, or null if none was found
     */
    @Override
    public Tag6B iso180006BInventorySingle() {
        log("iso180006BInventorySingle()");
        if (!isReaderInit()) return null;
        // Ten-byte response buffer, which becomes 20 hex characters after conversion.
        byte[] data = new byte[10];
        String uidList = "";
        int iRet = mReaderHelp.InventorySingle_6B(data);
        if (iRet == 0) {
            uidList = StringTool.bytes2HexString(data);
        }
        Tag6B mTag6B = null;
        if (iRet == 0) {
            mTag6B = new Tag6B();
            // Hex characters 0-1 (the first byte) are skipped, characters 2-17 (bytes 1-8) form
            // the 16-character UID, and the last byte's two characters go to hexStringToAlgorism
            // for the RSSI.
            String uid = uidList.substring(2, 18);
            String rssi = uidList.substring(18);
            mTag6B.setUid(uid);
            mTag6B.setRssi(StringTool.hexStringToAlgorism(rssi));
        }
        log("iso180006BInventory()     iso180006BInventorySingle()  ret == " + iRet + "    uidList:" + uidList);
        return mTag6B;
    }

    /**
     * Inventories multiple ISO 18000-6B tags.
     *
     * @return the tags found
     */
    @Override
    public ArrayList<Tag6B> iso180006BInventory() {
        log("iso180006BInventory()");
        // Returns null when no reader is connected, as opposed to the empty list returned when no
        // tags answer.
        if (!isReaderInit()) return null;
        // Fixed arguments for the multi-tag command; btLen is 8, the same length as the UID slice
        // parsed below.
        byte btCardType = 1;
        byte btReadId = 0;
        byte btLen = 8;
        byte[] btLenUID = new byte[8];
        // Holds 256 bytes of records; at 10 bytes per tag that is room for 25 complete records.
        byte[] btArrUID = new byte[256];
        int[] cardNum = new int[1];

        int iRet = mReaderHelp.InventoryMutiple_6B(btCardType, btReadId, btLen, btLenUID, btArrUID, cardNum);
        // The loop uses cardNum regardless of iRet; a count of 0 gives an empty list.
        int count = cardNum[0];
        String uidStr = "";
        if (count > 0) {
            uidStr = StringTool.bytes2HexString(btArrUID);
        }
        log("iso180006BInventory()     InventoryMutiple_6B()  ret == " + iRet + "   count == " + count + "   uidStr:" + uidStr);
        ArrayList<Tag6B> mTag6BList = new ArrayList<Tag6B>();
        for (int i = 0; i < count; i++) {
            // Each tag is a 20-character record laid out like the single inventory response: the
            // second tag uses characters 20-39, its UID 22-37 and its RSSI 38-39.
            String uidList = uidStr.substring(i * 20, 20 * (1 + i));
            Tag6B mTag6B = new Tag6B();
            String uid = uidList.substring(2, 18);
            String rssi = uidList.substring(18);
            mTag6B.setUid(uid);
            mTag6B.setRssi(StringTool.hexStringToAlgorism(rssi));
            mTag6BList.add(mTag6B);
        }
        return mTag6BList;
    }

    /**
     * Locks an ISO 18000-6B tag, retrying up to five times.
     *
     * @param uid    tag UID in hex
     * @param option lock option
     * @return 0 on success
     */
    @Override
    public int iso180006BLockTag(String uid, int option) {
        log("iso180006BLockTag()");
        if (!isReaderInit()) return -1;
        int iRet = -1;
        try {
            byte[] btUid = ConvertUtils.hexStringToBytes(uid);
            // Up to five attempts, stopping at the first 0; if none succeeds the last driver
            // result is returned, while an exception returns 0xFF.
            for (int i = 0; i< 5; i++) {
                iRet = mReaderHelp.Lock_6B((byte) option, btUid);
                if(iRet == 0) break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return 0xFF;
        }
        return iRet;
    }

    /**
     * Checks the lock state of an ISO 18000-6B tag, retrying up to five times.
     *
     * @param uid    tag UID in hex
     * @param option lock option
     * @return 0 on success
     */
    @Override
    public int iso180006BQueryLockTag(String uid, int option, int id) {
        log("iso180006BQueryLockTag()");
        if (!isReaderInit()) return -1;
        int iRet = -1;
        byte[] btLockFlag = new byte[1];
        try {
            byte[] btUid = ConvertUtils.hexStringToBytes(uid);
            for (int i = 0; i< 5; i++) {
                // Retries like the lock call; the result is only the driver status, and the byte
                // placed in btLockFlag is not returned.
                iRet = mReaderHelp.CheckLock_6B((byte) option, btUid, btLockFlag);
                if(iRet == 0){
                    byte btData = btLockFlag[0];
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return 0xFF;
        }
        return iRet;
    }

    /**
     * Reads data from an ISO 18000-6B tag.
     *
     * @param uid     tag UID in hex
     * @param address start address
     * @param btLen   number of bytes to read
     * @return hex data, or an empty string on failure
     */
    @Override
    public String iso180006BReadTag(String uid, int address, int btLen) {
        log("iso180006BInventory()");
        if (!isReaderInit()) return "";
        String strData = "";
        int iRet = -1;
        byte[] btData = new byte[btLen & 0xFF];
        try {
            byte[] btUid = ConvertUtils.hexStringToBytes(uid);
            for (int i = 0; i< 5; i++) {
                // Up to five tries; the first success copies btLen bytes and converts them to hex,
                // so 8 bytes become 16 characters. If every try fails, the empty string is
                // returned.
                iRet = mReaderHelp.ReadData_6B((byte) address, btUid, (byte) btLen, btData);
                if(iRet == 0){
                    byte[] databyte = new byte[btLen];
                    System.arraycopy(btData, 0, databyte, 0, btLen);
                    strData = StringTool.bytes2HexString(databyte);
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return strData;
    }

    /**
     * Writes data to an ISO 18000-6B tag, retrying up to five times.
     *
     * @param uid     tag UID in hex
     * @param address start address
     * @param btLen   number of bytes to write
     * @param strData hex data to write
     * @return 0 on success
     */
    @Override
    public int iso180006BWriteTag(String uid, int address, int btLen, String strData) {
        int iRet = -1;
        try {
            byte[] btUid = ConvertUtils.hexStringToBytes(uid);
            byte[] btData = ConvertUtils.hexStringToBytes(strData);
            // Five attempts, each result logged; an exception during conversion or writing returns
            // 0xFF.
            for (int i = 0; i< 5; i++) {
                iRet = mReaderHelp.WriteData_6B((byte) address, btUid, (byte) btLen, btData);
                log("WriteData_6B:" + iRet);
                if(iRet == 0) break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return 0xFF;
        }
        return iRet;
    }

    /**
     * Kills a tag.
     *
     * @param pwd       kill password in hex
     * @param strEpcTid EPC or TID of the tag
     * @return 0 on success
     */
    @Override
    public int killTag(String pwd, String strEpcTid) {
        if (!isReaderInit()) return -1;
        int iRet = 0;
        try {

            // An empty EPC or TID is refused with 255 before any conversion.
            if (TextUtils.isEmpty(strEpcTid)) {
                log("killTag:  " + 255 + "    isEmpty");
                return 255;
            }
            byte[] btAryOpAccessPwd = ConvertUtils.hexStringToBytes(pwd);
            byte[] btAryOpEpc = ConvertUtils.hexStringToBytes(strEpcTid);

            // The driver receives half the password's byte count: an 8-character hex password is 4
            // bytes, so btPwdLen is 2; a null conversion leaves it 0.
            byte btPwdLen = 0;
            if (btAryOpAccessPwd != null)
                btPwdLen = (byte) (btAryOpAccessPwd.length / 2);
            byte[] btResult = new byte[1];
            iRet = mReaderHelp.Kill_G2(btPwdLen, btAryOpAccessPwd, btAryOpEpc, btResult);
            log("killTag:" + iRet);
            // For driver result 252 the status in btResult[0] is returned instead, and status 11
            // is reported as 2, the same mapping writeEpc, killTagByTid and lockbyTID apply.
            if (iRet == 252) {
                iRet = btResult[0];
                if (iRet == 11) {
                    iRet = 2;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any exception reports 255.
            iRet = 255;
        }
        return iRet;
    }

    /**
     * Locks a memory bank of a tag.
     *
     * @param pwd          access password in hex
     * @param strEpcTid    EPC or TID of the tag
     * @param iMemBank     memory bank
     * @param iLockOptions lock options
     * @return 0 on success
     */
    @Override
    public int lockTag(String pwd, String strEpcTid, int iMemBank, int iLockOptions) {
        if (!isReaderInit()) return -1;
        int iRet = 0;
        try {
            byte[] btAryOpAccessPwd = ConvertUtils.hexStringToBytes(pwd);
            byte[] btAryOpEpc = ConvertUtils.hexStringToBytes(strEpcTid);
            byte btPwdLen = 0;
            // Same half-byte-count password length as killTag.
            if (btAryOpAccessPwd != null)
                btPwdLen = (byte) (btAryOpAccessPwd.length / 2);
            byte[] btResult = new byte[2];
            iRet = mReaderHelp.Lock_G2(btPwdLen, btAryOpAccessPwd, (byte) iMemBank, (byte) iLockOptions, btAryOpEpc, btResult);
            // 252 is replaced by the status byte, without the 11-to-2 mapping that killTag
            // applies.
            if (iRet == 252) {
                iRet = btResult[0];
            }
        } catch (Throwable t) {
            t.printStackTrace();
            iRet = 255;
        }
        log("lockTag:" + iRet);
        return iRet;
    }

    /**
     * Writes data to a tag. Data longer than 128 hex characters is written in blocks of 32 words.
     *
     * @param strID          EPC or TID of the tag
     * @param pwd            access password
     * @param iMemBank       memory bank
     * @param iDataStartAdds start word address
     * @param strWriteData   hex data, length a multiple of 4
     * @return 0 on success
     */
    @Override
    public int writeTag(String strID, String pwd, int iMemBank, int iDataStartAdds, String strWriteData) {
        if (!isReaderInit()) return -1;
        int iRet = -1;
        try {
            // Empty password or data is rejected with 255; strID is not checked here.
            if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(strWriteData)) {
                int lenData = strWriteData.length();
                // Data must be whole 16-bit words of 4 hex characters each: 10 characters are
                // rejected, while 12 (3 words) are accepted.
                if (lenData % 4 != 0) {
                    log("writeTag:  " + 255 + "    lenData == " + lenData);
                    return 255;
                }
                // Block size in hex characters: 128 characters are 64 bytes or 32 words, which is
                // why each block's start address advances by bs / 4 = 32.
                int bs = 128;
                if (lenData > bs) {
                    // Example: 300 characters give bei 2 and yu 44, so 32-word blocks go to start
                    // and start + 32, then the remaining 11 words go to start + 64.
                    int bei = lenData / bs;
                    int yu = lenData % bs;
                    for (int i = 0; i < bei; i++) {
                        String spl = strWriteData.substring(i * bs, (i + 1) * bs);
                        int startAdd = iDataStartAdds + (i * (bs / 4));
                        // Each block gets two attempts; the outer loop stops at the first block
                        // that still fails, and that block's code is returned.
                        for (int j = 0; j < 2; j++) {
                            iRet = mReaderHelp.WriteData_G2(spl, strID, (byte) iMemBank, startAdd, pwd);
                            if (iRet == 0) break;
                            log("writeTag:  writeTag " + iRet + "   i == " + i + "     startAdd == " + startAdd + "     spl:" + spl);
                        }
                        if (iRet != 0) break;
                    }
                    // The remainder is written only if every full block succeeded.
                    if (iRet == 0 && yu > 0) {
                        String spl = strWriteData.substring(bei * bs);
                        for (int j = 0; j < 2; j++) {
                            iRet = mReaderHelp.WriteData_G2(spl, strID, (byte) iMemBank, iDataStartAdds + (bei * (bs / 4)), pwd);
                            if (iRet == 0) break;
                            log("writeTag:  WriteData_G2 " + iRet + "   bei == " + bei);
                        }
                    }
                } else {
                    // Up to 128 characters are written in a single call with no retry.
                    iRet = mReaderHelp.WriteData_G2(strWriteData, strID, (byte) iMemBank, iDataStartAdds, pwd);
                }
                log("writeTag:" + iRet + "   lenWrite == " + lenData);
            } else {
                iRet = 255;
                log("writeTag:  " + 255 + "    isEmpty");
            }
        } catch (Throwable t) {
            // A throw leaves iRet at its last value, which is -1 if no write had returned yet.
            t.printStackTrace();
            log("writeTag:" + iRet + "   Throwable:" + t.getMessage());
        }
        return iRet;
    }

    /**
     * Reads data from a tag. Lengths above 32 words are read in blocks of 32 words.
     *
     * @param strEpcTid      EPC or TID of the tag
     * @param iMemBank       memory bank
     * @param iDataStartAdds start word address
     * @param iDataLen       number of words to read
     * @param strAcccessPwd  access password
     * @return hex data, or an empty string on failure
     */
    @Override
    public String readTag(String strEpcTid, int iMemBank, int iDataStartAdds, int iDataLen, String strAcccessPwd) {
        log("readTag\uff1a  btMemBank:" + iMemBank + ", btWordAdd:" + iDataStartAdds + ", epc:" + strEpcTid + ", btWordCnt:" + iDataLen);
        if (!isReaderInit()) return "";
        String strData = "";
        String read = "";
        try {
            // Up to 32 words are read in one call without retry; longer reads go block by block.
            if (iDataLen > 32) {
                boolean isok = true;
                // Example: 70 words give bei 2 and yu 6, so reads of 32 words at start and start +
                // 32 are followed by 6 words at start + 64.
                int bei = iDataLen / 32;
                int yu = iDataLen % 32;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < bei; i++) {
                    int startAdd = iDataStartAdds + (i * 32);
                    read = "";
                    // Two attempts per block; an empty string from the driver counts as a failure.
                    for (int j = 0; j < 2; j++) {
                        read = mReaderHelp.ReadData_G2(strEpcTid, (byte) iMemBank, startAdd, (byte) 32, strAcccessPwd);
                        if (!TextUtils.isEmpty(read)) {
                            builder.append(read);
                            break;
                        }
                        log("readTag:      i == " + i + "     startAdd == " + startAdd + "     readStr:" + read);
                    }
                    // One failed block abandons the whole read, so the result is either complete
                    // or empty, never partial.
                    if (TextUtils.isEmpty(read)) {
                        isok = false;
                        break;
                    }
                }
                if (isok && yu > 0) {
                    int startAdd = iDataStartAdds + (bei * 32);
                    read = "";
                    for (int j = 0; j < 2; j++) {
                        read = mReaderHelp.ReadData_G2(strEpcTid, (byte) iMemBank, startAdd, (byte) yu, strAcccessPwd);
                        if (!TextUtils.isEmpty(read)) {
                            builder.append(read);
                            break;
                        }
                        log("readTag:  ReadData_G2    yu == " + yu);
                    }
                    if (TextUtils.isEmpty(read)) isok = false;
                }
                // Blocks are appended in address order, so the hex string follows the tag memory
                // from the start address.
                if (isok) strData = builder.toString();

            } else {
                strData = mReaderHelp.ReadData_G2(strEpcTid, (byte) iMemBank, iDataStartAdds, (byte) iDataLen, strAcccessPwd);
                log("readTag:  strData:" + strData);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            log("readTag:   Throwable:" + t.getMessage());
        }
        return strData;
    }

    /**
     * Sets the frequency region.
     *
     * @param regionIndex  region
     * @param startFrequency start frequency
     * @param endFrequency   end frequency
     * @return 0 on success
     */
    @Override
    public int setFrequencyRegion(int regionIndex, int startFrequency, int endFrequency) {
        if (!isReaderInit()) return -1;
        log("setFrequencyRegion btRegion:" + regionIndex + ", btStartRegion:" + startFrequency + ", btEndRegion:" + endFrequency);
        int iRet = -1;
        try {
            // Both frequencies are truncated to single bytes, and SetRegion receives the end
            // frequency before the start frequency.
            byte btStartFre = (byte) startFrequency;
            byte btStopFre = (byte) endFrequency;
            iRet = mReaderHelp.SetRegion((byte) regionIndex, btStopFre, btStartFre);
            log("setFrequencyRegion:" + iRet);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The driver's sound plays after the attempt, whether it succeeded, failed or threw.
        mReaderHelp.playSound();
        return iRet;
    }

    /**
     * Mode last passed to setQueryMode and returned by getQueryMode; it is stored even for values
     * that match none of the branches.
     */
    private int mixQuery = 0;
    /**
     * set mode("MULTI_QUPRY ", Integer)
     *
     * @param iMode 0 - EPC only, 1 - EPC with TID, 2 - EPC with user memory, 3 - inventory type 2
     */
    @Override
    public void setQueryMode(int iMode) {
        if(!isReaderInit()) return;
        mixQuery = iMode;
        ReaderParameter mReaderParameter = mReaderHelp.GetInventoryPatameter();
        // Mode 1 sets IvtType 1 and reads 6 words from memory bank 2 at word 0 together with the
        // EPC; mode 2 does the same from bank 3.
        if (mixQuery == 1) {
            log("setQueryMode()  \u6df7\u5408\u67e5\u8be2TID");
            mReaderParameter.IvtType = 1;
            mReaderParameter.Memory = 2;
            mReaderParameter.WordPtr = 0;
            mReaderParameter.Length = 6;

        }else if (mixQuery == 0) {
            log("setQueryMode()  \u67e5\u8be2EPC");
            // Mode 0 changes only IvtType, so Memory, WordPtr and Length left by an earlier mixed
            // mode stay in the parameters.
            mReaderParameter.IvtType = 0;
        } else if (iMode == 3) {
            log("setQueryMode()  \u67e5\u8be2EPC");
            // Mode 3 sets IvtType 2 and leaves the other fields alone; any other value writes the
            // parameters back unchanged.
            mReaderParameter.IvtType = 2;
        }else if (mixQuery == 2) {
            mReaderParameter.IvtType = 1;
            mReaderParameter.Memory = 3;
            mReaderParameter.WordPtr = 0;
            mReaderParameter.Length = 6;
        }
        mReaderHelp.SetInventoryPatameter(mReaderParameter);
    }


    /**
     * get mode("MULTI_QUPRY ", Integer)
     * @return the mode last set by setQueryMode
     */
    @Override
    public int getQueryMode() {
        log("getQueryMode");
        return mixQuery;
    }

    /**
     * Passes the driver's type code through; setCustomRegion and getCustomRegion branch on this
     * value.
     */
    @Override
    public int GetReaderType() {
        if (!isReaderInit()) return -1;
        return mReaderHelp.GetReaderType();
    }

    /**
     * Sets the output power.
     *
     * @param powertype output power, from 0 up to the hardware limit
     * @return 0 on success, 255 if out of range
     */
    @Override
    public int setOutputPower(int powertype) {
        if (!isReaderInit()) return -1;
        int iRet;
        int pdbm = HardwareTool.getPowerLimit();
        // The valid range is 0 up to HardwareTool's limit inclusive; anything outside it returns
        // 255 without contacting the reader.
        if (powertype < 0 || powertype > pdbm) {
            log("setOutputPower    255      " + powertype + "           " + pdbm);
            return 255;
        }
        // Depending on HardwareTool.getWritePowerHardware, the value is sent as is or with its top
        // bit set: 30 is sent either as 30 or as 0x80 | 30 = 0x9E.
        if (HardwareTool.getWritePowerHardware()) {
            iRet = mReaderHelp.SetRfPower((byte) powertype);
        } else {
            iRet = mReaderHelp.SetRfPower((byte) (powertype | 0x80));
        }
        log("setOutputPower:" + powertype + ", iRet:" + iRet + "     " + HardwareTool.getWritePowerHardware());
        return iRet;
    }

    /**
     * @return output power, or a negative value on failure
     */
    @Override
    public int getOutputPower() {
        if (!isReaderInit()) return -1;
        log("getOutputPower");
        int iRet = 0;
        byte[] Version = new byte[2];
        byte[] powerdBm = new byte[1];
        byte[] FreBand = new byte[1];
        byte[] MaxFre = new byte[1];
        byte[] MinFre = new byte[1];
        int ret = mReaderHelp.GetReaderInformation(Version, powerdBm, FreBand, MaxFre, MinFre);
        // On success the power byte is returned as a signed value.
        if (ret == 0) {
            iRet = powerdBm[0];
            log("getOutputPower:" + ret + "  " + powerdBm[0]);
        } else {
            log("getOutputPower:" + ret);
            // Negative driver codes pass through and positive ones become -1, so every failure
            // comes back negative.
            if (ret < 0) {
                iRet = ret;
            } else {
                iRet = -1;
            }
        }
        return iRet;
    }

    /**
     * Registers the inventory callback and clears the data callback.
     *
     * @param callback
     * @param scanGapTime
     */
    @Override
    public void registerCallback(IRfidCallback callback, int scanGapTime) {
        // A null listener is ignored, and the existing callbacks stay as they are.
        if (null == callback) {
            return;
        }
        // Written through this to a static field, so the listener is shared by every instance;
        // clearing mDataCallback makes it the only receiver of tag events.
        this.mIRfidCallback = callback;
        mDataCallback = null;

    }

    /**
     * Registers the data callback and clears the inventory callback.
     * @param data
     */
    @Override
    public void addDataCallback(DataCallback data) {
        if (null == data) {
            return;
        }
        // Mirror of registerCallback: the data listener replaces the inventory listener and
        // receives the full ReadTag object.
        this.mDataCallback = data;
        mIRfidCallback = null;
    }


    @Override
    public void unregisterCallback(IRfidCallback callback, int scanGapTime) {
        try {
            if (callback == null) return;
            // Cleared only when the same object is registered, so unregistering a stale listener
            // does not drop a newer one.
            if (mIRfidCallback == callback) {
                mIRfidCallback = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Receives the driver's tag and stop events and forwards them to the static listeners; as an
     * inner class it can clear the outer inventorying flag.
     */
    private class TagCallbackImpl implements TagCallback {
        @Override
        public void tagCallback(ReadTag tag) {
            try{
                // memId is replaced by an empty string, so listeners never receive null for it.
                if(tag.memId == null){
                    tag.memId = "";
                }
                if(mIRfidCallback != null){
                    log("mIRfidCallback    " + tag.epcId + ", " + tag.memId + ", " + tag.rssi);
                    // IRfidCallback receives strings only; rssi is turned into text by
                    // concatenation.
                    mIRfidCallback.onInventoryTag(tag.epcId, tag.memId, tag.rssi + "");

                }
                if(mDataCallback != null){
                    log("mDataCallback     " + tag.epcId + ", " + tag.memId + ", " + tag.rssi + ", "  + tag.phase + ", " + tag.FreqKhz);
                    // The data listener gets the ReadTag object itself, including phase and
                    // frequency.
                    mDataCallback.onInventoryTag(tag);

                }
                if(mIRfidCallback == null  && mDataCallback == null){
                    log("callback == null " + tag.epcId);
                }
            }catch (Throwable t){
                // Exceptions from a listener are caught here, so they do not reach the driver code
                // that invoked the callback.
                t.printStackTrace();
            }
        }

        /*
         * Called when continuous inventory stops.
         */
        @Override
        public void StopReadCallBack() {
            // Cleared before the listeners run, so a listener can start a new inventory from
            // inside onInventoryTagEnd.
            inventorying = false;
            log(" StopReadCallBack() ");
            try{
                if(mIRfidCallback != null){
                    mIRfidCallback.onInventoryTagEnd();
                }
                if(mDataCallback != null) {
                    mDataCallback.onInventoryTagEnd();
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    @Override
    public String getModule() {
        return "royalRay";
    }

    private void log(String string) {
        if (isDebug) LogUtils.v(TAG, string);
    }

    /**
     * write epc
     *
     * @param pwd        access password
     * @param value      EPC to write
     * @return 0-success
     */
    @Override
    public int writeEpcString(String pwd, String value) {
        if (!isReaderInit()) return -1;
        // Both strings go to the driver unchanged; unlike writeEpc, no emptiness or length check
        // happens here.
        int iRet = mReaderHelp.WriteEPC_G2(pwd, value);
        log("writeEpcString:" + iRet);
        return iRet;
    }

    /**
     * write epc
     *
     * @param iLenData        unused
     * @param strPwd          access password in hex
     * @param strEpcWriteData EPC in hex, length a multiple of 4
     * @return 0 on success
     */
    @Override
    public int writeEpc(int iLenData, String strPwd, String strEpcWriteData) {
        if (!isReaderInit()) return -1;
        int iRet = 255;
        // Checks run in order, empty data first and then whole words; both return 255.
        if (TextUtils.isEmpty(strEpcWriteData)) {
            log("writeEpc:  " + 255 + "    isEmpty");
            return 255;
        }
        int lenData = strEpcWriteData.length();
        if (lenData % 4 != 0) {
            log("writeEpc:  " + 255 + "    lenData == " + lenData);
            return 255;
        }
        byte[] btAryOpData = new byte[1];
        try {
            // The word count is characters / 4, so 24 hex characters write 6 words; data and
            // password are converted from hex.
            iRet = mReaderHelp.WriteEPC_G2((byte) (strEpcWriteData.length() / 4), ConvertUtils.hexStringToBytes(strEpcWriteData), ConvertUtils.hexStringToBytes(strPwd), btAryOpData);
            log("writeEpc:" + iRet);
            // 252 is replaced by the status byte, with status 11 reported as 2.
            if (iRet == 252) {
                if (btAryOpData[0] == 11) {
                    iRet = 2;
                } else {
                    iRet = btAryOpData[0];
                }
            }
        } catch (Throwable t) {
            // A throw leaves iRet at 255 if the driver call had not returned yet.
            t.printStackTrace();
        }
        return iRet;
    }

    /**
     * Writes data to the tag with the given TID. Data longer than 128 hex characters is written in blocks of 32 words.
     *
     * @param strTidData TID of the tag
     * @param btMemBank  memory bank
     * @param btWordAdd  start word address
     * @param strPwd     access password in hex
     * @param strWdata   hex data, length a multiple of 4
     *
     * @return 0 on success
     */
    @Override
    public int writeTagByTid(String strTidData, int btMemBank, int btWordAdd, String strPwd, String strWdata) {

        if (!isReaderInit()) return -1;

        int iRet = -1;
        // An empty TID, password or data returns 255 before any conversion.
        if (TextUtils.isEmpty(strTidData) || TextUtils.isEmpty(strPwd) || TextUtils.isEmpty(strWdata)) {
            return 255;
        }
        int lenData = strWdata.length();
        if (lenData % 4 != 0) {
            log("writeTagByTid:  " + 255 + "    lenData == " + lenData);
            return 255;
        }
        // The password is converted once and reused for every block.
        byte[] btAryOpAccessPwd = ConvertUtils.hexStringToBytes(strPwd);

        int bs = 128;
        // Same 128-character blocking as writeTag, but start addresses are cast to a byte: a start
        // of 256 would be sent as 0.
        if (lenData > bs) {
            int bei = lenData/bs;
            int yu = lenData%bs;
            for(int i=0;i < bei; i++){
                String spl = strWdata.substring(i*bs, (i+1)*bs);
                int startAdd = btWordAdd + (i * (bs/4));
                for(int j =0;j<2;j++){
                    // Two attempts per block, stopping at the first block that still fails.
                    iRet = mReaderHelp.WriteDataByTID(strTidData, (byte)btMemBank, (byte)startAdd, btAryOpAccessPwd, spl);
                    if(iRet == 0) break;
                    log("writeTagByTid:  WriteDataByTID " + iRet + "   i == " + i +"     startAdd == " + startAdd +"     spl:"+spl);
                }
                if(iRet != 0) break;
            }
            if(iRet == 0 && yu > 0){
                String spl = strWdata.substring(bei*bs);
                for(int j =0;j<2;j++){
                    iRet = mReaderHelp.WriteDataByTID(strTidData, (byte)btMemBank, (byte)(btWordAdd+(bei * (bs/4))), btAryOpAccessPwd, spl);
                    if(iRet == 0) break;
                    log("writeTagByTid:  WriteDataByTID " + iRet + "   bei == " + bei);
                }
            }
        }else {
            // Data of 128 characters or fewer goes in one call without retry.
            iRet =  mReaderHelp.WriteDataByTID(strTidData,(byte)btMemBank,(byte)btWordAdd,btAryOpAccessPwd,strWdata);
        }
        log("writeTagByTid:" + iRet + "   lenWrite == " + lenData);
        return iRet;
    }

    /**
     * Sets the inventory scan interval
     *
     * @param interval integer ranging from 0 to 200
     */
    @Override
    public int setScanInterval(int interval) {
        if (!isReaderInit()) return -1;

        // Out-of-range values return 0xFF with nothing changed; the stored interval is also what
        // setDwellTime sends.
        if (interval < 0 || interval > 200) return 0xFF;
        ReaderParameter mReaderParameter = mReaderHelp.GetInventoryPatameter();
        mReaderParameter.Interval = interval;
        mReaderHelp.SetInventoryPatameter(mReaderParameter);
        return 0;
    }

    /**
     * get inventory scan interval
     *
     * @return the scan interval
     */
    @Override
    public int getScanInterval() {
        if (!isReaderInit()) return -1;
        ReaderParameter mReaderParameter = mReaderHelp.GetInventoryPatameter();
        return mReaderParameter.Interval;
    }

    /**
     * start inventory
     *
     * @return 0 on success
     */
    @Override
    public int startRead(){
        if (!isReaderInit()) return -1;

        // Unlike startInventory, a call during a running scan returns -1, and the session is left
        // unchanged.
        if (!inventorying) {
            log("StartRead() ");
            int iRet = -1;
            // The flag is set only when StartRead returns 0.
            if (mReaderHelp != null) {
                iRet = mReaderHelp.StartRead();
                if(iRet == 0) inventorying = true;
            }
            return iRet;
        }
        return -1;
    }

    /**
     * identify the inventory tag
     */
    @Override
    public void scanRfid() {
        if (!isReaderInit()) return;

        log("ScanRfid() ");
        if (mReaderHelp != null) {
            // Issues the driver's ScanRfid without touching the inventorying flag.
            mReaderHelp.ScanRfid();
        }
    }

    /**
     * Applies the numeric fields that are not -100, the password if it is not "00000000"
     * and the non-null mask fields.
     *
     * @param mParameter inventory parameters
     */
    @Override
    public void setInventoryParameter(RfidParameter mParameter) {
        if (!isReaderInit()) return;

        // Read-modify-write: fields left at the -100 sentinel keep the driver's current values.
        ReaderParameter mReaderParameter = mReaderHelp.GetInventoryPatameter();
        if (mParameter.Antenna != -100)
            mReaderParameter.Antenna = mParameter.Antenna;
        if (mParameter.IvtType != -100)
            mReaderParameter.IvtType = mParameter.IvtType;
        if (mParameter.Interval != -100)
            mReaderParameter.Interval = mParameter.Interval;
        if (mParameter.Length != -100)
            mReaderParameter.Length = mParameter.Length;
        if (mParameter.ComAddr != -100)
            mReaderParameter.ComAddr = mParameter.ComAddr;
        if (mParameter.MaskLen != -100)
            mReaderParameter.MaskLen = mParameter.MaskLen;
        if (mParameter.MaskMem != -100)
            mReaderParameter.MaskMem = mParameter.MaskMem;
        if (mParameter.Memory != -100)
            mReaderParameter.Memory = mParameter.Memory;
        // "00000000" serves as the leave-unchanged value, so that exact password cannot be set
        // through this method.
        if (!mParameter.Password.equals("00000000"))
            mReaderParameter.Password = mParameter.Password;
        if (mParameter.QValue != -100)
            mReaderParameter.QValue = mParameter.QValue;
        if (mParameter.ScanTime != -100)
            mReaderParameter.ScanTime = mParameter.ScanTime;
        if (mParameter.Session != -100)
            mReaderParameter.Session = mParameter.Session;
        if (mParameter.WordPtr != -100)
            mReaderParameter.WordPtr = mParameter.WordPtr;
        // Mask address and mask data are applied only when they are non-null.
        if (mParameter.MaskAdr != null) {
            mReaderParameter.MaskAdr = mParameter.MaskAdr;
        }
        if (mParameter.MaskData != null) {
            mReaderParameter.MaskData = mParameter.MaskData;
        }
        mReaderHelp.SetInventoryPatameter(mReaderParameter);
    }

    /**
     * @return current inventory parameters
     */
    @Override
    public RfidParameter getInventoryParameter() {
        if (!isReaderInit()) return null;
        RfidParameter mParameter = null;
        // Null from the driver gives null; otherwise each field is copied into a new
        // RfidParameter.
        ReaderParameter mReaderParameter = mReaderHelp.GetInventoryPatameter();
        if (mReaderParameter != null) {
            mParameter = new RfidParameter();
            mParameter.MaskData = mReaderParameter.MaskData;
            mParameter.WordPtr = mReaderParameter.WordPtr;
            mParameter.Session = mReaderParameter.Session;
            mParameter.MaskAdr = mReaderParameter.MaskAdr;
            mParameter.ScanTime = mReaderParameter.ScanTime;
            mParameter.QValue = mReaderParameter.QValue;
            mParameter.Password = mReaderParameter.Password;
            mParameter.Memory = mReaderParameter.Memory;
            mParameter.MaskMem = mReaderParameter.MaskMem;
            mParameter.MaskLen = mReaderParameter.MaskLen;
            mParameter.ComAddr = mReaderParameter.ComAddr;
            mParameter.Length = mReaderParameter.Length;
            mParameter.Interval = mReaderParameter.Interval;
            mParameter.IvtType = mReaderParameter.IvtType;
            mParameter.Antenna = mReaderParameter.Antenna;
        }
        return mParameter;
    }


    /**
     * get reader ID
     *
     * @return reader ID
     */
    @Override
    public String getDeviceId(){
        if (!isReaderInit()) return "";
        return mReaderHelp.GetDeviceID();
    }

    @Override
    public int setCustomRegion(int flags,int band,int FreSpace,int FreNum,int StartFre) {

        if (!isReaderInit()) return -1;

        try {
            Log.i(TAG, "setCustomRegion flags:"+flags+"  band:"+band+" FreSpace:"+FreSpace+"  FreNum:"+FreNum+"  StartFre:"+StartFre);
            // At most 60 channels are allowed. FreSpace, FreNum and StartFre must all be positive.
            if(StartFre<=0||FreNum<=0||FreSpace<=0||FreNum>60) {
                Log.i(TAG, "setCustomRegion:  parameters is invalid");
                return -2;
            }
            // Only four reader types accept a custom region; every other type returns 255.
            int readerType=GetReaderType();
            Log.i(TAG, "setCustomRegion reader type:"+Integer.toHexString(readerType));
            if(readerType!=0x71&&readerType!=0x70&&readerType!=0x30&&readerType!=0x28) {
                Log.i(TAG, "setCustomRegion not support");
                return 255;
            }
            // When FreSpace and FreNum are both 1, the spacing is sent unscaled.
            if(FreSpace!=1||FreNum!=1) {
                // Spacing is divided by the unit of each reader type, 125 for 0x71, 0x70 and 0x30
                // and 10 for 0x28: 250 becomes 2 on type 0x70 and 25 on 0x28, while 260 on 0x70
                // returns -3.
                if(readerType==0x71||readerType==0x70||readerType==0x30) {
                    if(FreSpace%125!=0) {
                        Log.i(TAG, "setCustomRegion The parameter needs to be an integer multiple of 125");
                        return -3;
                    }
                    FreSpace=FreSpace/125;
                } else {
                    if(FreSpace%10!=0) {
                        Log.i(TAG, "setCustomRegion The parameter needs to be an integer multiple of 10");
                        return -3;
                    }
                    FreSpace=FreSpace/10;
                }
            }
            // flags is truncated to a byte; the other values pass through as ints.
            return mReaderHelp.SetCustomRegion((byte)flags, band, FreSpace, FreNum, StartFre);

        } catch (Throwable t) {

            t.printStackTrace();

            // Exceptions, including any thrown by GetReaderType, return 255.
            return 255;

        }

    }

    /**
     * @return the custom region, or null if unsupported or on failure
     */
    @Override
    public CustomRegionBean getCustomRegion() {

        if (!isReaderInit()) return null;

        try {

            int readerType=GetReaderType();

            // Same four supported types as setCustomRegion; any other type returns null.
            if(readerType!=0x71&&readerType!=0x28&&readerType!=0x70&&readerType!=0x30) {

                return null;

            }


            CustomRegionBean mCustomRegionBean = new CustomRegionBean();
            // The driver fills the bean's arrays in place; a non-zero result returns null.
            int i = mReaderHelp.GetCustomRegion(mCustomRegionBean.band,mCustomRegionBean.FreSpace,mCustomRegionBean.FreNum,mCustomRegionBean.StartFre);
            if(i != 0) {
                log("getCustomRegion fail:" + i);
                return null;
            }

            Log.i(TAG, "getCustomRegion parameters:"+mCustomRegionBean.FreSpace[0]+" "+mCustomRegionBean.FreNum[0]+" "+mCustomRegionBean.StartFre[0]);
            // The 1/1 pair is returned raw, mirroring the unscaled case in setCustomRegion.
            if(mCustomRegionBean.FreNum[0]==1&&mCustomRegionBean.FreSpace[0]==1) {
                return mCustomRegionBean;
            }
            // Spacing is multiplied back into the caller's unit: a stored 2 becomes 250 on type
            // 0x70, and a stored 25 becomes 250 on 0x28.
            if(readerType==0x71||readerType==0x70||readerType==0x30) {
                mCustomRegionBean.FreSpace[0]=mCustomRegionBean.FreSpace[0]*125;
            } else {
                mCustomRegionBean.FreSpace[0]=mCustomRegionBean.FreSpace[0]*10;
            }

            return mCustomRegionBean;

        } catch (Throwable t) {

            t.printStackTrace();

        }


        return null;
    }

    @Override
    public byte[] getProfile() {

        if (!isReaderInit()) return null;

        // One-byte buffer returned as is on success; any other result gives null.
        byte[] profile=new byte[1];
        int ret=mReaderHelp.GetProfile(profile);
        if(ret==0){
            return profile;
        }else{
            return null;
        }

    }

    @Override
    public int setProfile(int profile) {

        if (!isReaderInit()) return -1;

        // The profile value is truncated to a byte.
        return mReaderHelp.SetProfile((byte)profile);

    }


    @Override
    public int addMask(int MaskMem, int MaskAdr, int MaskLen, String MaskData) {

        if (!isReaderInit()) return -1;

        int ret = -1;
        try {

            // MaskLen must be positive and even; otherwise 255 is returned and nothing is added.
            if(MaskLen<=0||MaskLen%2!=0) {

                return 255;

            }

            // Address and length are multiplied by 4, and the address is split big-endian into two
            // bytes: MaskAdr 8 gives 32, stored as 0x00 and 0x20, and MaskLen 8 becomes 32.
            int addr=MaskAdr*4;
            MaskClass mask = new MaskClass();

            mask.MaskAdr[0]=(byte)(addr>>8);

            mask.MaskAdr[1]=(byte)(addr);

            mask.MaskMem=(byte)MaskMem;

            mask.MaskLen=(byte)(MaskLen*4);

            // The mask data is converted with DataTransform.hexStringToBytes; its length is not
            // compared with MaskLen.
            mask.MaskData=DataTransform.hexStringToBytes(MaskData);

            log("addMask: "+(int)mask.MaskAdr[0]+"  "+(int)mask.MaskAdr[1]+" "+(int)mask.MaskMem+" "+(int)mask.MaskLen+"  "+Arrays.toString(mask.MaskData));

            // Masks accumulate in the driver's list until clearMask; AddMaskList's outcome is not
            // examined, so 0 means the mask was handed over.
            mReaderHelp.AddMaskList(mask);

            ret = 0;

        } catch (Throwable t) {

            t.printStackTrace();
        }

        return ret;

    }

    @Override
    public int clearMask() {

        if (!isReaderInit()) return -1;

        mReaderHelp.ClearMaskList();

        return 0;

    }

    @Override
    public int setCfgMask(int Select,int MaskAdr,int MaskLen,String MaskData) {

        if (!isReaderInit()) return -1;

        int ret = 255;
        try {

            if(MaskLen<=0||MaskLen%2!=0) {

                return 255;

            }

            // Same scaling by 4 as addMask; the payload is Select, address high byte, address low
            // byte, mask length, then the mask bytes.
            int addr=MaskAdr*4;

            int masklen=MaskLen*4;

            byte[] bytes = new byte[256];

            bytes[0]=(byte)Select;
            bytes[1]=(byte)(addr>>8);
            bytes[2]=(byte)(addr);
            bytes[3]=(byte)(masklen);

            // Mask bytes are the scaled length rounded up to whole bytes: MaskLen 8 gives masklen
            // 32 and len 4, so 8 bytes are sent in total; MaskLen 6 gives 24 bits and 3 bytes.
            int len=(byte)((masklen+7)/8);
            byte[] temp=DataTransform.hexStringToBytes(MaskData);
            if(temp!=null) {

                // A converted mask shorter than len makes arraycopy throw, and the catch leaves
                // ret at 255; a null conversion sends zero-filled mask bytes.
                System.arraycopy(temp,0,bytes,4,len);

            }

            len+=4;

            // Sent as configuration type 0x01, element 0x0B.
            ret = mReaderHelp.SetCfgParameter((byte)0x01, (byte)0x0B, bytes, len);
            log("setCfgMask: "+(int)bytes[0]+","+(int)bytes[1]+","+(int)bytes[2]+","+(int)bytes[3]+","+Arrays.toString(temp) + "  iRet == " + ret);

        } catch (Throwable t) {

            t.printStackTrace();
            log("setCfgMask()   Throwable: " + t.getMessage());

        }

        return ret;

    }


    @Override
    public int clearCfgMask() {

        if (!isReaderInit()) return -1;

        int ret = 255;
        try {

            byte[] bytes = new byte[256];

            // Only the 4-byte header is sent, with a mask length of 0, to the same element 0x0B
            // that setCfgMask writes.
            bytes[0]=(byte)1;
            bytes[1]=(byte)0;
            bytes[2]=(byte)0x20;
            bytes[3]=(byte)0;

            ret = mReaderHelp.SetCfgParameter((byte)0x01, (byte)0x0B, bytes, 4);

        } catch (Throwable t) {

            t.printStackTrace();
            log("clearCfgMask()   Throwable: " + t.getMessage());

        }

        return ret;
    }

    @Override
    public String readDataByTid(String Tid, int mem, int adr, int len, String pwd) {

        if (!isReaderInit()) return null;

        // null means either no reader or an exception; mem, address and length are truncated to
        // bytes.
        String ret = null;
        try {

            byte[] btPwd=ConvertUtils.hexStringToBytes(pwd);

            ret = mReaderHelp.ReadDataByTID(Tid,(byte)mem,(byte)adr,(byte)len,btPwd);

        } catch (Throwable t) {

            t.printStackTrace();
        }

        return ret;
    }

    @Override
    public int setFocus(int val) {

        if (!isReaderInit()) return -1;

        // Writes one byte to element 0x08 with type 0x00; getFocus reads the same element back.
        return mReaderHelp.SetCfgParameter((byte)0x00, (byte)0x08, new byte[]{(byte)val}, 1);
    }

    @Override
    public int getFocus() {

        if (!isReaderInit()) return -1;

        byte[] val=new byte[250];
        int[] len=new int[1];
        int ret = mReaderHelp.GetCfgParameter((byte)0x08, val, len);
        // Accepted only when the reply is exactly one byte, which is returned signed; anything
        // else gives -1.
        if(ret==0&&len[0]==1) {

            return val[0];

        }

        return -1;
    }

    @Override
    public boolean isLive() {

        boolean ret=false;
        if(isReaderInit()) {

            byte[] Version = new byte[2];
            byte[] powerdBm = new byte[1];
            byte[] FreBand = new byte[1];
            byte[] MaxFre = new byte[1];
            byte[] MinFre = new byte[1];
            // A full reader-information query serves as the probe, so true means the reader
            // answered, not only that the connected flag is set.
            int iRet = mReaderHelp.GetReaderInformation(Version, powerdBm, FreBand, MaxFre, MinFre);
            if(iRet==0) {

                ret=true;
            }
        }

        return ret;

    }

    @Override
    public int setRange(int val) {


        if (!isReaderInit()) return -1;

        // The value occupies only the last of four bytes, the first three being zero; getRange
        // reads that byte back.
        byte[] bytes=new byte[4];
        bytes[0]=0;
        bytes[1]=0;
        bytes[2]=0;
        bytes[3]=(byte)val;
        return mReaderHelp.SetCfgParameter((byte)0x00, (byte)0x10, bytes, 4);

    }

    @Override
    public int getRange() {

        if (!isReaderInit()) return -1;

        byte[] val=new byte[250];
        int[] len=new int[1];
        int ret = mReaderHelp.GetCfgParameter((byte)0x10, val, len);
        log("getRange() i:" + ret);
        // A four-byte reply returns its last byte unsigned, 0 to 255.
        if(ret==0&&len[0]==4) {

            return val[3]&0xFF;

        }

        // A driver error is returned negated, so error 5 gives -5; a successful reply of the wrong
        // length gives -48.
        if (ret != 0) {
            return -ret;
        }

        return -48;

    }

    @Override
    public int killTagByTid(int mode, String tid, String pwd) {

        if (!isReaderInit()) return -1;

        int iRet = 255;

        try {

            byte[] btAryOpData = new byte[1];
            if(TextUtils.isEmpty(tid)) {
                log("killTagByTid:  " + 255 + "    isEmpty");
                return 255;
            }
            // The TID must be whole words of 4 hex characters: 24 characters pass, 22 return 255.
            int len = tid.length();
            if(len%4!=0){
                log("killTagByTid:  " + 255 + "    lenData == " + len);
                return 255;
            }
            byte[] btTid = ConvertUtils.hexStringToBytes(tid);
            byte[] btPwd = ConvertUtils.hexStringToBytes(pwd);
            iRet = mReaderHelp.KillbyTID((byte) mode, btTid, btPwd, btAryOpData);
            log("killTagByTid():" + iRet);
            // 252 maps to the status byte and status 11 to 2, as in killTag.
            if (iRet == 252) {
                if (btAryOpData[0] == 11) {
                    iRet = 2;
                } else {
                    iRet = btAryOpData[0];
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return iRet;
    }

    @Override
    public int lockbyTID(int mode, String tid, int membank, int state, String pwd) {

        if (!isReaderInit()) return -1;

        int iRet = 255;

        try {

            byte[] btAryOpData = new byte[1];
            if(TextUtils.isEmpty(tid)) {
                log("lockbyTID:  " + 255 + "    isEmpty");
                return 255;
            }
            int len = tid.length();
            if(len%4!=0){
                log("lockbyTID:  " + 255 + "    lenData == " + len);
                return 255;
            }
            byte[] btTid = ConvertUtils.hexStringToBytes(tid);
            byte[] btPwd = ConvertUtils.hexStringToBytes(pwd);
            // mode, membank and state are each truncated to a byte; the same 252 and 11 mapping as
            // killTagByTid follows.
            iRet = mReaderHelp.LockbyTID((byte) mode, btTid, (byte)membank,  (byte)state,btPwd, btAryOpData);
            log("lockbyTID():" + iRet);
            if (iRet == 252) {
                if (btAryOpData[0] == 11) {
                    iRet = 2;
                } else {
                    iRet = btAryOpData[0];
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return iRet;
    }

    @Override
    public int inventorySingle() {
        if (!isReaderInit()) return -1;

        int iRet = -1;
        try {
            // InventorySingle_G2's own result is not used, so 0 means only that the call returned
            // without throwing.
            mReaderHelp.InventorySingle_G2();
            iRet = 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        log("inventorySingle():" + iRet);
        return iRet;
    }

    @Override
    public int setDwellTime(int time) {

        if (!isReaderInit()) return -1;
        // Supported only when the driver's ModuleType is 2; otherwise -1.
        if(mReaderHelp.ModuleType!=2) return -1;

        ReaderParameter mReaderParameter=mReaderHelp.GetInventoryPatameter();

        // Three bytes go to element 0x07 with type 0x00: the current scan interval from the
        // driver's parameters, the dwell time plus 2, and 1.
        byte[] val=new byte[3];
        val[0]=(byte)mReaderParameter.Interval;
        // The offset of 2 is removed again by getDwellTime: time 10 is sent as 12 and read back as
        // 10.
        time+=2;
        val[1]=(byte)time;
        val[2]=(byte)1;
        return mReaderHelp.SetCfgParameter((byte)0x00, (byte)0x07, val, 3);

    }

    @Override
    public int getDwellTime() {

        if (!isReaderInit()) return -1;
        if(mReaderHelp.ModuleType!=2) return -1;

        byte[] val=new byte[30];
        int[] len=new int[1];
        int ret = mReaderHelp.GetCfgParameter((byte)0x07, val, len);
        // Only a 3-byte reply is accepted; the middle byte minus 2 is returned, so 12 gives 10.
        if(ret==0&&len[0]==3) {

            return val[1]-2;

        }

        return -1;

    }

    @Override
    public int startInventoryLed(int mode, List<String> array) {

        if (!isReaderInit()) return -1;

        List<MaskClass> maskList = new ArrayList<>();
        // Each hex string becomes a mask on memory bank 1 at address bytes 0 and 32, with its
        // length in bits: 24 hex characters give 96. A null or empty list passes no masks.
        if(array!=null&&array.size()>0) {

            for(String text : array) {

                MaskClass mask = new MaskClass();

                mask.MaskAdr[0]=0;

                mask.MaskAdr[1]=32;

                mask.MaskMem=1;

                mask.MaskLen=(byte)(text.length()*4);

                mask.MaskData=DataTransform.hexStringToBytes(text);

                maskList.add(mask);

            }

        }

        // The mode and the masks go to the driver in one call, and its result is returned.
        return mReaderHelp.StartInventoryLed(mode,maskList);

    }

    @Override
    public int startInventoryLedMix(int mode, List<String> array) {

        if (!isReaderInit()) return -1;

        List<MaskClass> maskList = new ArrayList<>();
        // Masks are built exactly as in startInventoryLed.
        if(array!=null&&array.size()>0) {

            for(String text : array) {

                MaskClass mask = new MaskClass();

                mask.MaskAdr[0]=0;

                mask.MaskAdr[1]=32;

                mask.MaskMem=1;

                mask.MaskLen=(byte)(text.length()*4);

                mask.MaskData=DataTransform.hexStringToBytes(text);

                maskList.add(mask);

            }

        }

        // Before starting, element 0x07, the one setDwellTime writes, gets bytes 0, 50, 0 and
        // element 0x15 gets 20, both as type 0x01; their results are not checked.
        byte[] val=new byte[256];

        val[0]=0;
        val[1]=50;
        val[2]=0;
        mReaderHelp.SetCfgParameter((byte)0x01, (byte)0x07, val, 3);

        // The same buffer is reused, and only its first byte is sent this time.
        val[0]=20;
        mReaderHelp.SetCfgParameter((byte)0x01, (byte)0x15, val, 1);


        return mReaderHelp.StartInventoryLed(mode,maskList);

    }

    @Override
    public void stopInventoryLed() {

        if (!isReaderInit()) return;

        mReaderHelp.StopInventoryLed();

    }

    @Override
    public void enableLog(boolean enable) {

        // LogUtils is switched even without a reader, and the driver's own switch only when
        // connected; the logswitch field used at connect stays unchanged.
        LogUtils.enableLog(enable);
        if (!isReaderInit()) return;

        mReaderHelp.SetLogSwitch(enable?1:0);

    }

    @Override
    public int inventoryOnce(int antcount, int antpower, int infotype, int starttime, int scantime, int repeat) {
        if (!isReaderInit()) return -1;

        int iRet = -1;
        try {
            // All values are truncated to bytes, and the fifth driver argument is fixed at 0x80
            // rather than taken from the caller.
            iRet = mReaderHelp.InventoryOnce((byte)antcount, (byte)antpower, (byte)infotype, (byte)starttime, (byte)0x80, (byte)scantime, (byte)repeat);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        log("InventoryOnce():" + iRet);
        return iRet;
    }

    @Override
    public int inventoryOnceMix(int betF, int betT, int Sel, int betS, int antcount, byte[] mask, int matchNum, String epc) {
        if (!isReaderInit()) return -1;

        int iRet = -1;
        try {

            // Only the EPC is converted from hex; the mask array is passed as given.
            byte[] epcId = ConvertUtils.hexStringToBytes(epc);
            iRet = mReaderHelp.InventoryMix_G2((byte)betF, (byte)betT, (byte)Sel, (byte)betS, (byte)antcount, mask, (byte)matchNum, epcId);

        } catch (Throwable t) {
            t.printStackTrace();
        }
        log("InventoryOnce():" + iRet);
        return iRet;

    }

    @Override
    public String maskReadTag(int mem, int ptr, int len, String pwd, int membank, int start, int mlen, String maskdata) {

        if (!isReaderInit()) return "";
        // Mask length follows the same positive, even rule as addMask; a violation returns an
        // empty string.
        if(mlen<=0||mlen%2!=0) return "";

        byte[] btPwd=ConvertUtils.hexStringToBytes(pwd);
        if(btPwd==null) {

            return "";

        }
        // len counts words, so the buffer holds len * 2 bytes: 6 words give 12 bytes and a
        // 24-character result.
        byte[] btData=new byte[len*2];
        byte[] btAryOpData = new byte[1];
        // Start address and mask length are scaled by 4 as in addMask: start 8 becomes bytes 0x00
        // and 0x20.
        int startAdd = start*4;
        byte[] startAddr = new byte[2];
        startAddr[0]=(byte)(startAdd>>8);
        startAddr[1]=(byte)(startAdd);
        // The mask data is converted with hexStringToBytes2, not the hexStringToBytes that addMask
        // uses.
        byte[] mask=DataTransform.hexStringToBytes2(maskdata);
        int iRet = mReaderHelp.ReadData_G2((byte)0xff, null, (byte)mem, (byte)ptr, (byte)len, btPwd, (byte)membank,  startAddr,  (byte)(mlen*4), mask, btData, btAryOpData);
        log("maskReadTag():" + iRet + "   " + btAryOpData[0]);
        if(iRet==0) {

            // The whole buffer is converted, so a successful read returns len * 4 hex characters.
            return ConvertUtils.bytesToHexString(btData, 0, btData.length);

        }

        return "";

    }

    @Override
    public int maskWriteTag(int mem, String data, int ptr, int pwdlen, int pwdptr, String pwd, int membank, int start, int mlen, String maskdata) {

        if (!isReaderInit()) return -1;

        int iRet = 255;
        // Returns 255 for a bad mask length, or when the password or the data converts to null.
        if(mlen<=0||mlen%2!=0) return 255;

        byte[] btPwd=ConvertUtils.hexStringToBytes(pwd);
        if(btPwd==null) {

            return 255;

        }

        byte[] btData=ConvertUtils.hexStringToBytes(data);
        if(btData==null) {

            return 255;

        }

        byte[] btAryOpData = new byte[1];
        int startAdd = start*4;
        byte[] startAddr = new byte[2];
        startAddr[0]=(byte)(startAdd>>8);
        startAddr[1]=(byte)(startAdd);
        byte[] mask=DataTransform.hexStringToBytes2(maskdata);

        // Only the driver result is returned; the status byte in btAryOpData is logged but not
        // mapped as in writeEpc.
        iRet = mReaderHelp.WriteData_G2((byte)mem, (byte)0xff, null, (byte)ptr, (byte)pwdlen, btData, btPwd,
                (byte)membank, startAddr, (byte)(mlen*4), mask, btAryOpData);
        log("maskWriteTag():" + iRet + "   " + btAryOpData[0]);
        return iRet;

    }

    @Override
    public int lightUpLedTag(String uid, String pwd, int count) {

        if (!isReaderInit()) return -1;

        // count is truncated to a byte.
        return mReaderHelp.LedOn_kx2005x(uid, pwd, (byte)count);

    }

    @Override
    public int enableRF(boolean enable) {

        if (!isReaderInit()) return -1;

        int iRet = -1;
        // true sends 1 to RFControll and false sends 0.
        if(enable){

            iRet = mReaderHelp.RFControll((byte)1);

        } else {

            iRet = mReaderHelp.RFControll((byte)0);

        }

        return iRet;

    }

    @Override
    public int writeTagEpc(String epc, String pwd, String Data) {

        if (!isReaderInit()) return -1;

        int iRet = 255;
        int lenData = 0;
        if (TextUtils.isEmpty(epc) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(Data)) {

            log("writeTagEpc:  " + 255 + "    isEmpty");
            return 255;

        }

        lenData = Data.length();
        // Data must be whole words of 4 hex characters; otherwise 255.
        if(lenData%4!=0){
            log("writeTagEpc:  " + 255 + "    lenWrite == " + lenData);
            return 255;
        }
        // The string ConvertUtils.getPC returns for the data is put in front of it, and the result
        // is written to memory bank 1 from word 1 in one call.
        String strData = ConvertUtils.getPC(Data) + Data;
        iRet=mReaderHelp.WriteData_G2(strData, epc, (byte)1, 1, pwd);
        log("writeTagEpc:" + iRet);

        return iRet;

    }

    @Override
    public int writeTagEpcByTid(String epcTid,String pwd,String epcData) {

        if (!isReaderInit()) return -1;

        int iRet = 255;
        int lenData = 0;
        if (TextUtils.isEmpty(epcTid) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(epcData)) {

            log("writeTagEpcByTid:  " + 255 + "    isEmpty");
            return 255;

        }

        lenData = epcData.length();
        if(lenData%4!=0){
            log("writeTagEpcByTid:  " + 255 + "    lenData == " + lenData);
            return 255;
        }
        // Same prefixing as writeTagEpc, written by TID to bank 1 from word 1 without retry or
        // blocking.
        String strData = ConvertUtils.getPC(epcData) + epcData;
        byte[] btAryOpAccessPwd = ConvertUtils.hexStringToBytes(pwd);
        iRet=mReaderHelp.WriteDataByTID(epcTid,(byte)1,(byte)1,btAryOpAccessPwd,strData);
        log("writeTagEpcByTid:" + iRet);

        return iRet;

    }

    @Override
    public Tag6C FindEPC(String epc) {

        if (!isReaderInit()) return null;

        Tag6C mTag6C = null;
        // An empty EPC returns null without calling the driver.
        if (TextUtils.isEmpty(epc)) {

            log("FindEPC   epc:  " + epc);
            return mTag6C;

        }


        // Null from the driver yields null; otherwise only epcId, memId, rssi, antId and phase are
        // copied into the Tag6C.
        ReadTag mReadTag=mReaderHelp.FindEPC(epc);
        if(mReadTag!=null) {

            mTag6C=new Tag6C();
            mTag6C.epcId=mReadTag.epcId;
            mTag6C.memId=mReadTag.memId;
            mTag6C.rssi=mReadTag.rssi;
            mTag6C.antId=mReadTag.antId;
            mTag6C.phase=mReadTag.phase;

        }

        return mTag6C;

    }

    @Override
    public boolean soundInit(Context context) {

        try {

            // Any previous pool is released first, so repeated initialisation does not leave old
            // pools allocated.
            if (soundPool != null) soundPool.release();
            // One stream on the music stream type, with a source quality of 0.
            soundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
            // SoundPool.load works asynchronously, so a soundPlay right after this may play
            // nothing; the id is stored either way.
            soundid = soundPool.load(context,R.raw.scan_new,1);
            log("soundInit()    MAX_SOUNDS " + MAX_SOUNDS);
            // true means the pool was created and loading was requested, not that the sound is
            // ready.
            return true;

        } catch (Throwable t) {
            t.printStackTrace();
            log("soundInit()   Throwable:  " + t.getMessage());
        }
        return false;
    }

    @Override
    public  int soundPlay(){
        int streamId = -1;
        if (soundid == null || soundPool == null) return streamId;
        try{
            // Full volume on both channels, priority 1, no loop, normal rate; SoundPool returns 0
            // when playback fails, and -2 here means play threw.
            streamId = soundPool.play(soundid, 1, 1, 1, 0, 1.0f);
        }catch (Throwable t){
            t.printStackTrace();
            log("soundPlay()   Throwable:  " + t.getMessage());
            return  -2;
        }
        return streamId;
    }

    /**
     * Authenticates a tag with a random challenge, retrying up to five times.
     *
     * @param EPC      EPC of the tag
     * @param pwd      password, 8 hex characters
     * @return result code with the challenge and the tag response
     */
    @Override
    public AuthRes authenticate(String EPC, String pwd){
        // Default result with code -1 and empty strings, returned unchanged when no reader is
        // connected or an exception occurs.
        AuthRes mAuthRes = new AuthRes(-1, "", "");
        if (!isReaderInit()) return mAuthRes;
        int iRet = -1;
        try {
            SecureRandom random = new SecureRandom();
            byte[] randBytes = new byte[6];
            // The challenge is six bytes drawn from SecureRandom.
            for (int i = 0; i < 6; i++) {
                randBytes[i] = (byte) random.nextInt(256);
            }
            // The first byte keeps only its low two bits and then gets bit 2 set, so it lies in
            // 0x04 to 0x07: 0xFF becomes 0x03 and then 0x07, and 0x10 becomes 0x00 and then 0x04.
            randBytes[0]&=0x03;
            randBytes[0]|=0x04;

            // The challenge is kept as hex so it can be returned together with the response.
            String strRandom= ConvertUtils.bytesToHexString(randBytes,0,randBytes.length);
            byte[] btAryOpEpc =new byte[16];
            byte[] btOpEpcLen =new byte[1];
            int[] btAryData = new int[1];
            // The password must be exactly 8 characters; otherwise the code is 0xFF and the driver
            // is not called.
            if (pwd != null && pwd.length() == 8) {
                byte[] btPwd = ConvertUtils.hexStringToBytes(pwd);
                for (int i = 0; i < 5; i++) {
                    // Up to five attempts, all with the same challenge.
                    iRet = mReaderHelp.Authenticate_G2(EPC,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x30,randBytes,btPwd, btOpEpcLen,btAryOpEpc,btAryData);
                    if (iRet == 0) {
                        break;
                    }
                }
                if (iRet == 0) {
                    // The response length comes from the driver as an unsigned byte, and that many
                    // bytes of the 16-byte buffer are hex-encoded.
                    int iOplen = btOpEpcLen[0]&0xFF;
                    byte[] data=new byte[iOplen];
                    System.arraycopy(btAryOpEpc,0,data,0,iOplen);
                    String strResponse= ConvertUtils.bytesToHexString(data,0,data.length);
                    mAuthRes.setCode(iRet);
                    mAuthRes.setRandom(strRandom);
                    mAuthRes.setResponse(strResponse);
                } else {
                    // On failure only the last driver code is set, and the random and response
                    // strings stay empty.
                    mAuthRes.setCode(iRet);
                }
            } else {
                mAuthRes.setCode(0xFF);
            }
        } catch (Throwable t) {
            t.toString();
        }
        return mAuthRes;
    }

    @Override
    public int getModuleType() {

        int type = -1;

        if (!isReaderInit()) return type;

        type = mReaderHelp.ModuleType;
        return type;

    }

    @Override
    public int setCheckAnt(int Ant) {

        if (!isReaderInit()) return -1;
        return mReaderHelp.SetCheckAnt((byte)Ant);

    }

    @Override
    public int getCheckAnt(byte[] Ant) {

        if (!isReaderInit()) return -1;
        return mReaderHelp.GetCheckAnt(Ant);

    }

    @Override
    public int setBaudRate(int baudRate) {

        if (!isReaderInit()) return -1;
        return mReaderHelp.SetBaudRate(baudRate);

    }

    @Override
    public int measureReturnLoss(byte[] freq) {

        int iRet = -1;
        if (!isReaderInit()) return iRet;
        byte[] btAryOpData = new byte[1];
        // The second argument is fixed at 0; on success the measured byte is returned signed, and
        // otherwise the driver code is returned.
        iRet = mReaderHelp.MeasureReturnLoss(freq,(byte)0,btAryOpData);
        if(iRet==0){

            return btAryOpData[0];

        }

        log("measureReturnLoss()   iRet:  " + iRet+"   "+btAryOpData[0]);

        return iRet;
    }

    @Override
    public int protectedMode(String epc, int select, String pwd) {

        int iRet = -1;
        if (!isReaderInit()) return iRet;
        int[] btAryData = new int[1];
        // select is truncated to a byte, and the value the driver writes into btAryData is not
        // returned.
        byte[] btPwd=ConvertUtils.hexStringToBytes(pwd);
        iRet=mReaderHelp.Protected_mode_G2(epc,(byte)select,btPwd,btAryData);
        log("Protected_mode_G2()   iRet:  " + iRet);

        return iRet;
    }

    @Override
    public int setCfgParameter(int Cfgtype, int Element, String data,int dataLen) {

        int iRet = -1;
        if (!isReaderInit()) return iRet;
        // Element keeps its low 8 bits, and dataLen is passed as given, independent of the
        // converted data's length.
        byte[] lpuData=ConvertUtils.hexStringToBytes(data);
        iRet=mReaderHelp.SetCfgParameter((byte)Cfgtype,(byte)(Element&0xff), lpuData, dataLen);
        log("SetCfgParameter()   iRet:  " + iRet);

        return iRet;
    }

    @Override
    public int startSceneMode(int Mode) {

        int iRet = -1;
        if(!isReaderInit()) return iRet;
        iRet=mReaderHelp.StartSceneMode((byte)(Mode&0xff));
        log("startSceneMode()   iRet:  " + iRet);

        return iRet;
    }



    @Override
    public void stopSceneMode() {


        if (!isReaderInit()) return;
        mReaderHelp.StopSceneMode();

    }



}
