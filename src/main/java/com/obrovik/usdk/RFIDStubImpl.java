/*
 * One RFIDRoyalRayImpl, made in the constructor and held only as an RFIDFactory, receives every
 * call, and each result comes back as the adapter returned it. Nothing here checks arguments or
 * connection state, so what a call does before a connect method has run depends on the adapter.
 * Names match one to one with two exceptions: getModuleFirmware asks the adapter for
 * getFirmwareVersion, and findEpc calls FindEPC. The beans these methods take or return, such as
 * RfidDate, Tag6B, Tag6C, AuthRes, CustomRegionBean and RfidParameter, carry the reader's data in
 * both directions.
 */
package com.obrovik.usdk;

import android.content.Context;
import android.os.RemoteException;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.impl.RFIDFactory;
import com.obrovik.usdk.impl.RFIDRoyalRayImpl;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every RfidManager call on to the supplier adapter, arguments in the order received. The
 * calls RfidManager makes inside a try that catches RemoteException declare it.
 */
public class RFIDStubImpl {
    /**
     * Final and set once, so every call on this object reaches the same adapter.
     */
    private final RFIDFactory mRFIDFactory;

    /**
     * Each stub makes its own adapter, so two stubs share nothing through this class.
     */
    public RFIDStubImpl() {
        mRFIDFactory = new RFIDRoyalRayImpl();
    }

    /**
     * connectCom, connectComJust and connectSerialPort take the same port and baud rate and differ
     * here only in which adapter method runs. DevConfig keeps "/dev/ttyHSL0" and 115200 as the
     * module's values.
     */
    public boolean connectCom(String port, int baudRate) throws RemoteException {
        return mRFIDFactory.connectCom(port, baudRate);
    }

    public boolean connectComJust(String port, int baudRate) throws RemoteException {
        return mRFIDFactory.connectComJust(port, baudRate);
    }

    public boolean connectSerialPort(String port, int baudRate) throws RemoteException {
        return mRFIDFactory.connectSerialPort(port, baudRate);
    }

    public boolean disConnect() throws RemoteException {
        return mRFIDFactory.disConnect();
    }

    public boolean isConnected() throws RemoteException {
        return mRFIDFactory.isConnected();
    }

    /**
     * The command array is passed on as the same object; nothing here checks or frames its bytes.
     */
    public int sendCommand(byte[] cmd) throws RemoteException {
        return mRFIDFactory.sendCommand(cmd);
    }

    /**
     * Tags go to the IRfidCallback and DataCallback objects registered below, and both interfaces
     * end a continuous inventory with onInventoryTagEnd.
     */
    public int startInventory(int session) throws RemoteException {
        return mRFIDFactory.startInventory(session);
    }

    public int stopInventory() throws RemoteException {
        return mRFIDFactory.stopInventory();
    }

    public String getFirmwareVersion() throws RemoteException {
        return mRFIDFactory.getFirmwareVersion();
    }

    public RfidDate getFrequencyRegion() throws RemoteException {
        return mRFIDFactory.getFrequencyRegion();
    }

    public int setFrequencyRegion(int region, int startFre, int endFre) throws RemoteException {
        return mRFIDFactory.setFrequencyRegion(region, startFre, endFre);
    }

    public int getOutputPower() throws RemoteException {
        return mRFIDFactory.getOutputPower();
    }

    public int setOutputPower(int power) throws RemoteException {
        return mRFIDFactory.setOutputPower(power);
    }

    public String getReaderTemperature() throws RemoteException {
        return mRFIDFactory.getReaderTemperature();
    }

    public String getModule() throws RemoteException {
        return mRFIDFactory.getModule();
    }

    /**
     * Gives the same string as getFirmwareVersion, since both ask the adapter's
     * getFirmwareVersion.
     */
    public String getModuleFirmware() throws RemoteException {
        return mRFIDFactory.getFirmwareVersion();
    }

    /**
     * The single form returns one Tag6B, the other an ArrayList of them.
     */
    public Tag6B iso180006BInventorySingle() throws RemoteException {
        return mRFIDFactory.iso180006BInventorySingle();
    }

    public ArrayList<Tag6B> iso180006BInventory() throws RemoteException {
        return mRFIDFactory.iso180006BInventory();
    }

    public int iso180006BLockTag(String uid, int option) throws RemoteException {
        return mRFIDFactory.iso180006BLockTag(uid, option);
    }

    public int iso180006BQueryLockTag(String uid, int option, int len) throws RemoteException {
        return mRFIDFactory.iso180006BQueryLockTag(uid, option, len);
    }

    public String iso180006BReadTag(String uid, int address, int len) throws RemoteException {
        return mRFIDFactory.iso180006BReadTag(uid, address, len);
    }

    public int iso180006BWriteTag(String uid, int address, int len, String data) throws RemoteException {
        return mRFIDFactory.iso180006BWriteTag(uid, address, len, data);
    }

    /**
     * Tag and password parameters sit in different places from method to method, and forwarding
     * keeps each order: killTag and lockTag take pwd first, readTag last, writeTag second and
     * writeTagByTid fourth.
     */
    public int killTag(String pwd, String epcTid) throws RemoteException {
        return mRFIDFactory.killTag(pwd, epcTid);
    }

    public int lockTag(String pwd, String epcTid, int bank, int action) throws RemoteException {
        return mRFIDFactory.lockTag(pwd, epcTid, bank, action);
    }

    public String readTag(String epcTid, int bank, int startAddr, int len, String pwd) throws RemoteException {
        return mRFIDFactory.readTag(epcTid, bank, startAddr, len, pwd);
    }

    public int writeTag(String epcTid, String pwd, int bank, int startAddr, String data) throws RemoteException {
        return mRFIDFactory.writeTag(epcTid, pwd, bank, startAddr, data);
    }

    public int writeTagByTid(String tid, int bank, int startAddr, String pwd, String data) throws RemoteException {
        return mRFIDFactory.writeTagByTid(tid, bank, startAddr, pwd, data);
    }

    /**
     * writeEpc takes the length as its own argument; writeEpcString leaves it to the adapter.
     */
    public int writeEpc(int len, String pwd, String epc) throws RemoteException {
        return mRFIDFactory.writeEpc(len, pwd, epc);
    }

    public int writeEpcString(String pwd, String epc) throws RemoteException {
        return mRFIDFactory.writeEpcString(pwd, epc);
    }

    public int setScanInterval(int interval) throws RemoteException {
        return mRFIDFactory.setScanInterval(interval);
    }

    public int getScanInterval() throws RemoteException {
        return mRFIDFactory.getScanInterval();
    }

    /**
     * Void, so no status for the mode comes back.
     */
    public void setQueryMode(int mode) throws RemoteException {
        mRFIDFactory.setQueryMode(mode);
    }

    public int getQueryMode() throws RemoteException {
        return mRFIDFactory.getQueryMode();
    }

    /**
     * unregisterCallback declares RemoteException and registerCallback does not, though both pass
     * the key along with the callback unchanged.
     */
    public void unregisterCallback(IRfidCallback callback, int key) throws RemoteException {
        mRFIDFactory.unregisterCallback(callback, key);
    }

    public void registerCallback(IRfidCallback callback, int key) {
        mRFIDFactory.registerCallback(callback, key);
    }

    /**
     * DataCallback receives ReadTag objects, whereas IRfidCallback receives the EPC, memory and
     * RSSI as strings.
     */
    public void addDataCallback(DataCallback callback) {
        mRFIDFactory.addDataCallback(callback);
    }

    /**
     * Keeps the capital G of the adapter's method name.
     */
    public int GetReaderType() {
        return mRFIDFactory.GetReaderType();
    }

    public int startRead() {
        return mRFIDFactory.startRead();
    }

    public void scanRfid() {
        mRFIDFactory.scanRfid();
    }

    /**
     * A new RfidParameter has every number at -100, Password at "00000000" and both masks null, so
     * one passed unchanged keeps all of the reader's values.
     */
    public void setInventoryParameter(RfidParameter parameter) {
        mRFIDFactory.setInventoryParameter(parameter);
    }

    public RfidParameter getInventoryParameter() {
        return mRFIDFactory.getInventoryParameter();
    }

    public String getDeviceId() {
        return mRFIDFactory.getDeviceId();
    }

    /**
     * The region goes in as five ints. getCustomRegion gives them back in CustomRegionBean's
     * one-element arrays, read as bean.band[0], bean.FreSpace[0] and so on; flags has no field
     * there.
     */
    public int setCustomRegion(int flags, int band, int freSpace, int freNum, int startFre) {
        return mRFIDFactory.setCustomRegion(flags, band, freSpace, freNum, startFre);
    }

    public CustomRegionBean getCustomRegion() {
        return mRFIDFactory.getCustomRegion();
    }

    /**
     * The profile comes back as raw bytes but is set by a single mode number.
     */
    public byte[] getProfile() {
        return mRFIDFactory.getProfile();
    }

    public int setProfile(int mode) {
        return mRFIDFactory.setProfile(mode);
    }

    public int addMask(int mem, int addr, int len, String data) {
        return mRFIDFactory.addMask(mem, addr, len, data);
    }

    public int clearMask() {
        return mRFIDFactory.clearMask();
    }

    /**
     * readDataByTid keeps readTag's order: tid, then bank, start, length and password.
     */
    public String readDataByTid(String tid, int bank, int startAddr, int len, String pwd) {
        return mRFIDFactory.readDataByTid(tid, bank, startAddr, len, pwd);
    }

    public int setFocus(int focus) {
        return mRFIDFactory.setFocus(focus);
    }

    public int getFocus() {
        return mRFIDFactory.getFocus();
    }

    /**
     * isLive and isConnected both come straight from the adapter, and nothing here relates them.
     */
    public boolean isLive() {
        return mRFIDFactory.isLive();
    }

    public int setRange(int range) {
        return mRFIDFactory.setRange(range);
    }

    public int getRange() {
        return mRFIDFactory.getRange();
    }

    public int killTagByTid(int mode, String tid, String pwd) {
        return mRFIDFactory.killTagByTid(mode, tid, pwd);
    }

    public int lockbyTID(int mode, String tid, int bank, int action, String pwd) {
        return mRFIDFactory.lockbyTID(mode, tid, bank, action, pwd);
    }

    public int inventorySingle() {
        return mRFIDFactory.inventorySingle();
    }

    public int setDwellTime(int time) {
        return mRFIDFactory.setDwellTime(time);
    }

    public int getDwellTime() {
        return mRFIDFactory.getDwellTime();
    }

    /**
     * The EPC list is passed on as the same object; stopInventoryLed is void and reports nothing.
     */
    public int startInventoryLed(int mode, List<String> epcList) {
        return mRFIDFactory.startInventoryLed(mode, epcList);
    }

    public int startInventoryLedMix(int mode, List<String> epcList) {
        return mRFIDFactory.startInventoryLedMix(mode, epcList);
    }

    public void stopInventoryLed() {
        mRFIDFactory.stopInventoryLed();
    }

    public void enableLog(boolean enable) {
        mRFIDFactory.enableLog(enable);
    }

    public int inventoryOnce(int antCount, int antPower, int infoType, int startTime, int scanTime, int repeat) {
        return mRFIDFactory.inventoryOnce(antCount, antPower, infoType, startTime, scanTime, repeat);
    }

    public int inventoryOnceMix(int betF, int betT, int sel, int betS, int antCount, byte[] mask, int matchNum, String epc) {
        return mRFIDFactory.inventoryOnceMix(betF, betT, sel, betS, antCount, mask, matchNum, epc);
    }

    /**
     * The read target comes first and the mask that picks the tag last: bank, start, length and
     * password, then mask bank, start, length and mask.
     */
    public String maskReadTag(int bank, int startAddr, int len, String pwd, int maskBank, int maskStart, int maskLen, String mask) {
        return mRFIDFactory.maskReadTag(bank, startAddr, len, pwd, maskBank, maskStart, maskLen, mask);
    }

    /**
     * maskWriteTag puts data second and pwd sixth, after pwdLen and pwdPtr; the mask group closes
     * the list as in maskReadTag.
     */
    public int maskWriteTag(int bank, String data, int startAddr, int pwdLen, int pwdPtr, String pwd, int maskBank, int maskStart, int maskLen, String mask) {
        return mRFIDFactory.maskWriteTag(bank, data, startAddr, pwdLen, pwdPtr, pwd, maskBank, maskStart, maskLen, mask);
    }

    public int lightUpLedTag(String epc, String pwd, int count) {
        return mRFIDFactory.lightUpLedTag(epc, pwd, count);
    }

    public int enableRF(boolean enable) {
        return mRFIDFactory.enableRF(enable);
    }

    public int writeTagEpc(String epc, String pwd, String newEpc) {
        return mRFIDFactory.writeTagEpc(epc, pwd, newEpc);
    }

    public int writeTagEpcByTid(String tid, String pwd, String newEpc) {
        return mRFIDFactory.writeTagEpcByTid(tid, pwd, newEpc);
    }

    /**
     * Forwards to the adapter's FindEPC. Tag6C's fields are public, so a result is read directly
     * as tag.rssi, tag.antId and so on.
     */
    public Tag6C findEpc(String epc) {
        return mRFIDFactory.FindEPC(epc);
    }

    public AuthRes authenticate(String epc, String pwd) {
        return mRFIDFactory.authenticate(epc, pwd);
    }

    public int getModuleType() {
        return mRFIDFactory.getModuleType();
    }

    /**
     * The byte array is passed on as the same object, so values the adapter writes into it are
     * visible to the caller afterwards.
     */
    public int getCheckAnt(byte[] ant) {
        return mRFIDFactory.getCheckAnt(ant);
    }

    public int setCheckAnt(int ant) {
        return mRFIDFactory.setCheckAnt(ant);
    }

    public int setBaudRate(int baud) {
        return mRFIDFactory.setBaudRate(baud);
    }

    /**
     * As with getCheckAnt, the array is shared with the adapter.
     */
    public int measureReturnLoss(byte[] retLoss) {
        return mRFIDFactory.measureReturnLoss(retLoss);
    }

    public boolean soundInit(Context context) {
        return mRFIDFactory.soundInit(context);
    }

    public int soundPlay() {
        return mRFIDFactory.soundPlay();
    }

    public int protectedMode(String epc, int mode, String pwd) {
        return mRFIDFactory.protectedMode(epc, mode, pwd);
    }

    public int setCfgParameter(int type, int element, String data, int len) {
        return mRFIDFactory.setCfgParameter(type, element, data, len);
    }

    public int setCfgMask(int select, int addr, int len, String data) {
        return mRFIDFactory.setCfgMask(select, addr, len, data);
    }

    public int clearCfgMask() {
        return mRFIDFactory.clearCfgMask();
    }

    /**
     * startSceneMode returns a status, while stopSceneMode is void.
     */
    public int startSceneMode(int type) {
        return mRFIDFactory.startSceneMode(type);
    }

    public void stopSceneMode() {
        mRFIDFactory.stopSceneMode();
    }
}
