package com.obrovik.usdk.impl;

import android.content.Context;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The interface of rfid supplier`s sdk.
 */
public interface RFIDFactory {

    void setQueryMode(int data);

    int getQueryMode();

    void scanRfid();

    RfidParameter getInventoryParameter();

    void setInventoryParameter(RfidParameter rfidData);

    String getFirmwareVersion();

    int startRead();

    int setFrequencyRegion(int data, int startFrequency, int endFrequency);

    RfidDate getFrequencyRegion();

    int setOutputPower(int data);

    int getOutputPower();

    int getScanInterval();

    int setScanInterval(int time);

    byte[] getProfile();

    int setProfile(int data);

    String getDeviceId();

    String getReaderTemperature();

    int inventorySingle();

    int startInventory(int data);

    int stopInventory();

    void addDataCallback(DataCallback dataCallback);

    /**
     * Writes an EPC; the password goes in as a string, and psd_16k is the only hint to its format.
     */
    int writeEpc(int strData_en, String EPC20B, String psd_16k);

    /**
     * mem picks the tag memory bank; startAddr and strData_len give the area to read, and the data
     * comes back as a string.
     */
    String readTag(String strPsd, int mem, int startAddr, int strData_len, String WebNumber);

    int writeTag(String webEpc, String strPsd, int mem, int startAddr, String writeData);

    int lockTag(String epc, String psd, int lockMem, int lockType);

    int killTag(String epc, String psd);

    int killTagByTid(int cmdType, String TID, String psd);

    int setFocus(int focus);

    int getFocus();

    int setRange(int range);

    int GetReaderType();

    int getRange();

    int getDwellTime();

    int setDwellTime(int dwellTime);

    int getCheckAnt(byte[] data);

    int setCheckAnt(int data);

    CustomRegionBean getCustomRegion();

    int setCustomRegion(int startFre, int spaceWith, int spaceQuantity, int hopTimes, int inventoryTime);

    void enableLog(boolean isopen);

    int setBaudRate(int data);

    int measureReturnLoss(byte[] data);

    /**
     * Looks up one tag by its EPC string.
     */
    Tag6C FindEPC(String EPC);

    /**
     * Works like readTag, but picks the tag by its TID instead of its EPC.
     */
    String readDataByTid(String TID, int startBank, int startAddr, int strData_len, String psd);

    int writeTagEpcByTid(String webOld, String webNew, String psd);

    int writeTagByTid(String tid, int startBank, int startAddr, String webData, String psd);

    ArrayList<Tag6B> iso180006BInventory();

    String iso180006BReadTag(String dataId, int startAddr, int strData_len);

    int soundPlay();

    int lightUpLedTag(String epc, String psd, int number);

    int startInventoryLed(int time, List<String> LedTags);

    void stopInventoryLed();

    int startInventoryLedMix(int time, List<String> LedTags);

    AuthRes authenticate(String epc, String psd);

    /**
     * A single inventory round; session, antenna, Q and algorithm are passed to the module as
     * given.
     */
    int inventoryOnce(int session, int antId, int qId, int algorithm, int tagMax, int timeOut);

    int inventoryOnceMix(int session, int antId, int qId, int algorithm, int tagMax, byte[] sTid, int buffer_len, String psd);

    /**
     * Masked writes only touch tags matching maskTag; dataType tells which field the mask is
     * compared with.
     */
    int maskWriteTag(int dataType, String maskTag, int mem, int startAddr, int strData_len, String WebNumber, int antId,
                     int session, int sessionCtat, String psd);

    String maskReadTag(int dataType, int startAddr, int strData_len, String psd, int antId, int session,
                       int sessionCtat, String maskTag);

    int getModuleType();

    /**
     * Three ways to connect, each taking a port name and a baud rate; the differences between them
     * are up to the implementation.
     */
    boolean connectCom(String port, int baudRate);

    boolean soundInit(Context ctx);

    boolean connectSerialPort(String port, int baudRate);

    boolean isConnected();

    void registerCallback(IRfidCallback callback, int cmdType);

    void unregisterCallback(IRfidCallback callback, int cmdType);

    void stopSceneMode();

    int startSceneMode(int cmdType);

    /**
     * Configuration writes; valueLen gives the length of the value string.
     */
    int setCfgParameter(int paramType, int address, String value, int valueLen);

    int sendCommand(byte[] data);

    int clearCfgMask();

    int setCfgMask(int maskType, int address, int length, String value);

    int addMask(int maskType, int address, int length, String value);

    int clearMask();

    int protectedMode(String psd, int type, String epc);

    Tag6B iso180006BInventorySingle();

    int iso180006BWriteTag(String data, int startAddr, int strData_len, String writeData);

    int iso180006BLockTag(String data, int chipId);

    int iso180006BQueryLockTag(String data, int chipId, int strData_len);

    int lockbyTID(int cmdType, String TID, int lockMem, int lockType, String psd);

    int writeEpcString(String endId, String psd_16k);

    int writeTagEpc(String endId, String newEndId, String psd);

    boolean isReaderInit();

    boolean disConnect();

    boolean connectComJust(String port, int baudRate);

    boolean isLive();

    int enableRF(boolean isOn);

    String getModule();

}
