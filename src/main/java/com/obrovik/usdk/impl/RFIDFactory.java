/*
 * Declares the operations a vendor RFID module implementation provides. These cover connecting
 * over a port, reader settings such as power, region, dwell time and antenna checks, inventory
 * runs, and tag memory access. Tag access covers 6C tags by EPC, TID or mask, and 6B tags by UID.
 * Calls that start an inventory return only an int, and callers can attach a DataCallback or
 * IRfidCallback listeners bound to a command type. Reads such as readTag and maskReadTag return
 * their data as strings.
 */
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

    void setQueryMode(int mode);

    int getQueryMode();

    void scanRfid();

    RfidParameter getInventoryParameter();

    void setInventoryParameter(RfidParameter rfidData);

    String getFirmwareVersion();

    int startRead();

    /**
     * Takes a region index and two frequency bounds as ints, while getFrequencyRegion hands the
     * setting back as one RfidDate.
     */
    int setFrequencyRegion(int regionIndex, int startFrequency, int endFrequency);

    RfidDate getFrequencyRegion();

    int setOutputPower(int power);

    int getOutputPower();

    int getScanInterval();

    int setScanInterval(int time);

    byte[] getProfile();

    int setProfile(int profile);

    String getDeviceId();

    String getReaderTemperature();

    int inventorySingle();

    /**
     * Starts a continuous run with the given session and returns only an int status. stopInventory
     * is the matching stop call.
     */
    int startInventory(int session);

    int stopInventory();

    void addDataCallback(DataCallback dataCallback);

    /**
     * Writes an EPC; the password goes in as a string.
     */
    int writeEpc(int len, String pwd, String epc);

    /**
     * mem picks the tag memory bank; startAddr and len give the area to read, and the data comes
     * back as a string.
     */
    String readTag(String epcTid, int mem, int startAddr, int len, String pwd);

    int writeTag(String epcTid, String pwd, int mem, int startAddr, String writeData);

    int lockTag(String pwd, String epcTid, int lockMem, int lockType);

    int killTag(String pwd, String epcTid);

    int killTagByTid(int mode, String tid, String pwd);

    int setFocus(int focus);

    int getFocus();

    int setRange(int range);

    int GetReaderType();

    int getRange();

    int getDwellTime();

    int setDwellTime(int dwellTime);

    /**
     * Fills the caller's byte array and returns an int, whereas setCheckAnt takes a single int.
     */
    int getCheckAnt(byte[] ant);

    int setCheckAnt(int ant);

    CustomRegionBean getCustomRegion();

    /**
     * Takes the custom band as five separate ints, and getCustomRegion returns the setting as a
     * CustomRegionBean.
     */
    int setCustomRegion(int flags, int band, int freSpace, int freNum, int startFre);

    void enableLog(boolean isopen);

    int setBaudRate(int baudRate);

    int measureReturnLoss(byte[] data);

    Tag6C FindEPC(String EPC);

    String readDataByTid(String tid, int mem, int startAddr, int len, String pwd);

    int writeTagEpcByTid(String tid, String pwd, String newEpc);

    int writeTagByTid(String tid, int mem, int startAddr, String pwd, String data);

    ArrayList<Tag6B> iso180006BInventory();

    String iso180006BReadTag(String uid, int startAddr, int len);

    int soundPlay();

    int lightUpLedTag(String epc, String pwd, int count);

    /**
     * Takes the EPC list of tags to light along with a mode. startInventoryLedMix takes the same
     * arguments, and stopInventoryLed is the matching stop call.
     */
    int startInventoryLed(int mode, List<String> ledTags);

    void stopInventoryLed();

    int startInventoryLedMix(int mode, List<String> ledTags);

    AuthRes authenticate(String epc, String pwd);

    /**
     * A single inventory round; the antenna count and power, info type and times are passed to the
     * module as given.
     */
    int inventoryOnce(int antCount, int antPower, int infoType, int startTime, int scanTime, int repeat);

    int inventoryOnceMix(int betF, int betT, int sel, int betS, int antCount, byte[] mask, int matchNum, String epc);

    /**
     * Masked writes only touch tags matching mask; maskBank tells which memory the mask is
     * compared with.
     */
    int maskWriteTag(int mem, String data, int startAddr, int pwdLen, int pwdPtr, String pwd, int maskBank,
                     int maskStart, int maskLen, String mask);

    String maskReadTag(int mem, int startAddr, int len, String pwd, int maskBank, int maskStart,
                       int maskLen, String mask);

    int getModuleType();

    /**
     * One of three connect calls that take a port name and baud rate and return a boolean, beside
     * connectSerialPort and connectComJust.
     */
    boolean connectCom(String port, int baudRate);

    boolean soundInit(Context ctx);

    boolean connectSerialPort(String port, int baudRate);

    boolean isConnected();

    /**
     * Callbacks are added and removed per cmdType, so unregisterCallback needs the same callback
     * and cmdType pair used here.
     */
    void registerCallback(IRfidCallback callback, int cmdType);

    void unregisterCallback(IRfidCallback callback, int cmdType);

    void stopSceneMode();

    int startSceneMode(int mode);

    int setCfgParameter(int paramType, int address, String value, int valueLen);

    int sendCommand(byte[] data);

    /**
     * The cfg mask calls and the plain addMask and clearMask pair each take a mask type, address,
     * length and value string when adding.
     */
    int clearCfgMask();

    int setCfgMask(int maskType, int address, int length, String value);

    int addMask(int maskType, int address, int length, String value);

    int clearMask();

    int protectedMode(String epc, int select, String pwd);

    Tag6B iso180006BInventorySingle();

    int iso180006BWriteTag(String uid, int startAddr, int len, String writeData);

    int iso180006BLockTag(String uid, int option);

    int iso180006BQueryLockTag(String uid, int option, int len);

    int lockbyTID(int mode, String tid, int lockMem, int lockType, String pwd);

    int writeEpcString(String pwd, String epc);

    int writeTagEpc(String epc, String pwd, String newEpc);

    boolean isReaderInit();

    boolean disConnect();

    boolean connectComJust(String port, int baudRate);

    boolean isLive();

    int enableRF(boolean isOn);

    String getModule();

}
