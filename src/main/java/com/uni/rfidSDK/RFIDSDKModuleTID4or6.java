/*
 * Exposes an RFID reader to uni-app JavaScript through the RfidManager that is obtained once
 * initialisation succeeds. initRFID must succeed first, because it sets init, fetches mRfidManager
 * and registers RegisterCall; until then most calls answer -10. Continuous inventory reads the TID
 * bank, alternating lengths 6 and 4. Each round sets the inventory parameters, posts a delayed
 * start to the handler, and that start posts a timed stop; the reader's end-of-round event then
 * sets up the other length. Tag reports go either to a one-shot single-scan callback or through
 * dealDatas to the kept-alive data callback.
 */
package com.uni.rfidSDK;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;

public class RFIDSDKModuleTID4or6 extends UniModule
{
    private final String TAG = "RFIDSDKModuleTID4or6";

    /**
     * Written only by initRFID, its listener, disconnect and release. Every reader call except the
     * stop path checks it first.
     */
    private boolean init = false;

    private RfidManager mRfidManager;       //rfid操控对象
    private UniJSCallback mCallbackDatas;   //标签回调
    private UniJSCallback mCBInventoryEnd;  //识别结束回调
    private UniJSCallback mCallbackSingleDatas; //单次识别回调
    /**
     * A single listener instance, registered on the manager after every successful init. It
     * carries tag reports and round-end events back into this module.
     */
    private RegisterCall mRegisterCall = new RegisterCall();
    /**
     * Chooses how RegisterCall routes tags. It stays true after inventorySingle until
     * startInventory clears it.
     */
    private boolean isSingleInventory = false;
    /**
     * Lets the single-scan path deliver only the first tag after each inventorySingle call.
     */
    private boolean isSingleReturn = true;

    private HashMap<String, String> hashMap6wei = new HashMap<>();
    private HashMap<String, Integer> hashMap4wei = new HashMap<>();

    private volatile RfidDate mRfidDate;
    //registerCallbackDatas接口
    @UniJSMethod (uiThread=false)
    public void registerCallbackDatas(final UniJSCallback callback) {
        mCallbackDatas=callback;
    }

    //registerCallbackInventoryEnd接口
    @UniJSMethod (uiThread=false)
    public void registerCallbackInventoryEnd(final UniJSCallback callback) {
        mCBInventoryEnd=callback;
    }

    //初始化 pda模块，绑定设备服务，注册监听event
    @UniJSMethod(uiThread = false)
    public void initRFID(final UniJSCallback callback)
    {
        // Fills the prefix table used by dealDatas. Repeating it on every init only overwrites the
        // same keys.
        containerMap();

        Log.v(TAG, "initRFID() ");
        // Cleared before the asynchronous init, so calls made while it is pending are rejected
        // with -10.
        init = false;

        try{
            //初始化未启动设备
            RFIDSDKManager.getInstance().init(new InitListener() {
                @Override
                public void onStatus(boolean status) {
                    if(status){//初始化成功开启设备
                        // Set inside the listener, so init becomes true only when the SDK reports
                        // success, possibly after initRFID has returned.
                        init = true ;
                        Log.d(TAG, "initRfidService: 状态成功");
                        //mRfidManager 只在初始化成功后获取
                        mRfidManager = RFIDSDKManager.getInstance().getRfidManager();

                        //注册标签监听
                        mRfidManager.registerCallback(mRegisterCall);
                        //回调
                        JSONObject rs = new JSONObject();
                        rs.put("code","0");
                        rs.put("retMsg","init success");
                        callback.invoke(rs);

                    }else{
                        init = false ;
                        JSONObject rs = new JSONObject();
                        rs.put("code", "-10");
                        rs.put("retMsg", " call method error");
                        callback.invoke(rs);
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            init = false;
            JSONObject rs = new JSONObject();
            rs.put("code", "-999");
            rs.put("retMsg", " Exception:" + e.getMessage());
            callback.invoke(rs);
        }
    }

    /*** 设置识别模式 */
    @UniJSMethod(uiThread = false)
    public void setQueryMode(int querModel, final UniJSCallback callback)
    {
        Log.v(TAG, "setQueryMode()  querModel == " + querModel);
        int iRet = -10;

        // The callback gets 0 whenever init is true; the manager's own result for the mode is not
        // checked.
        if (init) {
            iRet = 0;
            mRfidManager.setQueryMode(querModel);
        }

        if (callback != null)
            callback.invoke(iRet);
    }

    //开始识别
    @UniJSMethod(uiThread = false)
    public void startInventory(int btSession, final UniJSCallback callback) {
        Log.v(TAG,"startInventory()  btSession == " + btSession);
        int iRet = -10;
        if (init && mRfidManager != null) {
            // A started inventory is reported to the caller as -1, and -10 means not initialised.
            // Tags arrive later through the registerCallbackDatas callback.
            iRet = -1;
            isSingleInventory = false;
            startRead4or6TID();
            Log.v(TAG, "scanRfid() iRet:" + iRet);
        }

        if (callback != null)
            callback.invoke(iRet);
    }

    //单次识别
    @UniJSMethod(uiThread = false)
    public void inventorySingle( final UniJSCallback callback){
        Log.v(TAG, "inventorySingle()   ");
        // The callback is stored before any check. On success it is not invoked here but by
        // RegisterCall with the first tag, through invoke rather than invokeAndKeepAlive.
        mCallbackSingleDatas = callback;
        int iRet = -10;
        if(init){
            iRet = 0;
            isSingleInventory = true;
            isSingleReturn = true;

            mRfidManager.scanRfid();
            Log.v(TAG, "startRead() iRet:" + iRet);
        }

        // Answers immediately only on failure, and then with the bare integer code.
        if(callback != null && iRet != 0){
            JSONObject rs = new JSONObject();
            rs.put("code", "" + iRet);
            rs.put("retMsg", " call method error");
            callback.invoke(iRet);
        }
    }

    //读标签
    @UniJSMethod(uiThread = false)
    public void readTag(String btAryEpc, int btMemBank,int btWordAdd,int btWordCnt,String passwordStr, final UniJSCallback callback)
    {
        Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd
                + "   btWordCnt == " + btWordCnt);
        JSONObject rs = new JSONObject();
        String readData;

        int iRet = -10;
        if (init) {
            try {
                int bank = 0;
                Log.v(TAG, "checkRaio:" + btMemBank);

                // Banks 1, 2 and 3 pass through unchanged; any other value, including 0 or 5, is
                // sent as bank 0.
                if (btMemBank == 1) {
                    bank = 1;
                } else if (btMemBank == 2) {
                    bank = 2;
                }else if (btMemBank == 3) {
                    bank = 3;
                }

                readData = mRfidManager.readTag(btAryEpc, bank, btWordAdd, btWordCnt,passwordStr);

                // A null or empty read is reported as code -2 rather than as an exception.
                if (!TextUtils.isEmpty(readData)) {
                    rs.put("code", "0");
                    rs.put("data", readData);
                    rs.put("msg", "set success.");
                }else {
                    rs.put("code", "-2");
                    rs.put("data", "");
                    rs.put("msg", "set fail.");
                }

                if (callback != null)
                    callback.invoke(rs);

                Log.v(TAG,"readTag:" + readData);
                // Returns here so the fallback reply below is sent only when init is false (-10)
                // or the read threw (-999).
                return;
            }catch (Exception e){
                e.printStackTrace();
                iRet = -999;
            }
        }

        if (callback != null){
            rs.put("code", "" + iRet);
            rs.put("data", "read fail.");
            callback.invoke(rs);
        }
    }

    //写标签
    @UniJSMethod(uiThread = false)
    public void writeTag(String epcStr, int type, int btWordAdd, int writeLen, String pwd,
                         String dataStr, final UniJSCallback callback)
    {
        Log.v(TAG, "readTag()  btMemBank == " + type + "    btWordAdd == " + btWordAdd);
        JSONObject rs = new JSONObject();
        int iRet = -10;
        if (init) {
            try {
                int bank = 0;
                Log.v(TAG, "checkRaio:" + type);

                // Same bank mapping as readTag: 1 to 3 unchanged, everything else becomes 0.
                if (type == 1) {
                    bank = 1;
                } else if (type == 2) {
                    bank = 2;
                }else if (type == 3) {
                    bank = 3;
                }

                // The manager's integer result becomes the reply code as a string. An exception is
                // reported as -999.
                iRet = mRfidManager.writeTag(epcStr, pwd, bank, btWordAdd, dataStr);
                Log.v(TAG,"writeTag:" + iRet);
            }catch (Exception e){
                e.printStackTrace();
                iRet = -999;
            }
        }

        if (callback != null){
            rs.put("code", "" + iRet);
            rs.put("msg", "");
            callback.invoke(rs);
        }
    }

    //按TID写标签
    @UniJSMethod(uiThread = false)
    public void writeTagByTid(String tidStr, int bank, int startAdder, int wordCnt,
                              String accessPwd,String data,final UniJSCallback callback)
    {
        Log.v(TAG, "readTag()  btMemBank == " + bank + "    btWordAdd == " + startAdder
                + "   btWordCnt == " + wordCnt
                + "   writeDataStr == " + data);
        JSONObject rs = new JSONObject();
        int iRet = -10;
        if (init) {
            try {
                int selectBank = 0;
                Log.v(TAG, "checkRaio:" + bank);

                // Same bank mapping as readTag and writeTag, but here the tag is addressed by TID
                // instead of EPC.
                if (bank == 1) {
                    selectBank = 1;
                } else if (bank == 2) {
                    selectBank = 2;
                }else if (bank == 3) {
                    selectBank = 3;
                }

                iRet = mRfidManager.writeTagByTid(tidStr,selectBank,startAdder,accessPwd,data);
                Log.v(TAG,"writeTag:" + iRet);
            }catch (Exception e){
                e.printStackTrace();
                iRet = -999;
            }
        }

        if (callback != null){
            rs.put("code", "" + iRet);
            rs.put("msg", "");
            callback.invoke(rs);
        }
    }

    /*** @param power 功率值 */
    @UniJSMethod(uiThread = false)
    public void setPower(int power, UniJSCallback callback)
    {
        Log.v(TAG, "onSelect()  power == " + power);
        int iRet = -10;
        if (init) {
            // The cast keeps only the low 8 bits, so 200 is sent as -56. Values from 0 to 127 pass
            // unchanged.
            iRet = mRfidManager.setOutputPower((byte) power);
        }

        Log.v(TAG, "setPower()   iRet == " + iRet);
        JSONObject data = new JSONObject();
        // Only a result of exactly 0 counts as success. Any other value, including -10 when not
        // initialised, becomes the code.
        if (iRet == 0) {
            data.put("code", "0");
            data.put("msg", "set success.");
        }else{
            data.put("code", "" + iRet);
            data.put("msg", "set fail.");
        }

        if (callback != null)
            callback.invoke(data);
    }

    /*** 获取功率值 */
    @UniJSMethod(uiThread = false)
    public void getPower(UniJSCallback callback) {
        int iRet = -10;
        if (init) {
            iRet = mRfidManager.getOutputPower();
            Log.v(TAG, "getPower()   power == " + iRet);
        }

        JSONObject data = new JSONObject();
        // A non-negative result is the power itself: 30 yields code "0" and msg "30". Negative
        // results, including -10, become the code.
        if(iRet >= 0){
            data.put("code", "0");
            data.put("msg", "" + iRet);
            Log.v(TAG, "Module OutPutPower get success：" + iRet);
        }else{
            data.put("code", String.valueOf(iRet));
            data.put("msg", "read power fail:" + iRet);
        }

        if (callback != null)
            callback.invoke(data);
    }

    //停止识别
    @UniJSMethod(uiThread = false)
    public void stopInventory() {
        Log.v(TAG, "stopInventory()   ");
        // Runs even when init is false. It clears inventoryIng first, so a round that ends later
        // does not schedule another.
        stopRead4or6TID();
        // Blocks this thread for 100 ms after posting the stop before reporting the end.
        SystemClock.sleep(100);
        if (mCBInventoryEnd != null) {
            JSONObject data = new JSONObject();
            data.put("code", "0");
            data.put("msg", "Inventory end");
            // Kept alive, so one registered callback receives the end event of every inventory.
            mCBInventoryEnd.invokeAndKeepAlive(data);
        }else{
            Log.v(TAG, " mCBInventoryEnd == null ");
        }
    }

    //断开连接
    @UniJSMethod(uiThread = false)
    public void disconnect() {
        Log.v(TAG, "disconnect()   ");
        // Both this method and release refuse later calls (-10) until init succeeds again, and
        // reach the reader only if init ever succeeded.
        init = false ;
        if(mRfidManager!=null){
            mRfidManager.disConnect();
        }
    }
    //释放
    @UniJSMethod(uiThread = false)
    public void release() {
        Log.v(TAG, "release()   ");
        init = false ;
        if(mRfidManager!=null){
            mRfidManager.release();
        }
    }
    //callbackDatas
    private void callbackDatas(String epc,String data, String rssi) {
        Log.v(TAG, "onInventoryTag, EPC:" + epc +" , Data:"+data);

        JSONObject datas = new JSONObject();
        datas.put("code","0");
        datas.put("retMsg", "");
        datas.put("epc", epc);
        datas.put("data", data);
        datas.put("rssi", rssi);

        if(mCallbackDatas != null){
            mCallbackDatas.invokeAndKeepAlive(datas);
        }else{
            Log.v(TAG, " mCallbackDatas == null ");
        }
    }

    /****************4or6字节START************************/
    private boolean inventoryIng = false;//是否在识别中

    /**
     * Holds the length to use in the next round, not the current one. read6Tid sets it to
     * MSG_4_TID, and read4Tid sets it to MSG_6_TID.
     */
    private int typeInventory = 0;
    private final int MSG_4_TID = 0;
    private final int MSG_6_TID = 1;
    private final int MSG_STOP = 2;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the module.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_4_TID) {
                if (inventoryIng){
                    mRfidManager.startRead();
                    // A 4-length round reads for 800 ms before the stop message fires. A 6-length
                    // round gets 600 ms.
                    handler.sendEmptyMessageDelayed(MSG_STOP,800);
                }
            } else if (msg.what == MSG_6_TID) {
                if (inventoryIng){
                    mRfidManager.startRead();
                    handler.sendEmptyMessageDelayed(MSG_STOP,600);
                }
            }else if(msg.what == MSG_STOP){
                Log.i(TAG,"OendO     stopInventory()");
                // Drops every pending start or stop, so a stop posted by stopRead4or6TID also
                // cancels a start still waiting in the queue.
                handler.removeCallbacksAndMessages(null);
                if (mRfidManager != null) {
                    mRfidManager.stopInventory();//停止识别
                }
            }
        }
    };

    private void containerMap() {
        hashMap4wei.put("E2006003",4);
        hashMap4wei.put("E2006004",4);
        hashMap4wei.put("E282403B",4);
        hashMap4wei.put("E282402D",4);
        hashMap4wei.put("E200B080",4);
    }

    /**
     * Called from onInventoryTagEnd after a 6-length round. It switches the reader to TID length 4
     * and schedules the start 70 ms later.
     */
    private void read4Tid(){
        if (inventoryIng) {
            typeInventory = MSG_6_TID;
            RfidParameter rp = mRfidManager.getInventoryParameter();
            rp.IvtType = 1;
            rp.Memory = 2;
            rp.WordPtr = 0;
            rp.Session = 1;
            // Memory 2 with WordPtr 0 selects the TID bank from its beginning, as the surrounding
            // TID naming indicates. Only Length differs between the two rounds.
            rp.Length = 4;

            mRfidManager.setInventoryParameter(rp);
            Log.i(TAG,"tid    4");
            handler.sendEmptyMessageDelayed(MSG_4_TID, 70);
        }
    }

    private void read6Tid(){
        if (inventoryIng) {
            typeInventory = MSG_4_TID;
            RfidParameter rp = mRfidManager.getInventoryParameter();
            rp.IvtType = 1;
            rp.Memory = 2;
            rp.WordPtr = 0;
            rp.Session = 1;
            rp.Length = 6;

            mRfidManager.setInventoryParameter(rp);
            Log.i(TAG,"tid    6");

            handler.sendEmptyMessageDelayed(MSG_6_TID, 70);
        }
    }

    /**
     * The first round always uses length 6. The rounds then alternate 6, 4, 6, 4 for as long as
     * inventoryIng stays true.
     */
    private void startRead4or6TID(){
        inventoryIng = true;
        //先是读6字节
        read6Tid();
    }

    private void stopRead4or6TID(){
        inventoryIng = false;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    /*****************4or6字节END***********************/

    class RegisterCall implements IRfidCallback
    {
        @Override
        public void onInventoryTag(String epcStr,String UDIStr,String Rssi)
        {
            // In single mode the first tag goes to mCallbackSingleDatas and any later tags are
            // dropped until the next inventorySingle call.
            if(isSingleInventory){
                if(isSingleReturn){
                    isSingleReturn = false;
                    Log.v(TAG, "onInventoryTag, EPC:" + epcStr +" , Data:"+UDIStr);
                    JSONObject data = new JSONObject();
                    data.put("code", "0");
                    data.put("retMsg", "");
                    data.put("epc", epcStr);
                    data.put("data", UDIStr);
                    data.put("rssi", Rssi);

                    if(mCallbackSingleDatas!=null){
                        mCallbackSingleDatas.invoke(data);
                    }else{
                        Log.v(TAG, " mCallbackSingleDatas == null ");
                    }

                }
            }else{
                dealDatas(epcStr,UDIStr,Rssi);
            }
        }

        @Override
        public void onInventoryTagEnd()
        {
            //6字节与4字节交替读取
            if(typeInventory == MSG_4_TID){
                read4Tid();
            }else if(typeInventory == MSG_6_TID){
                read6Tid();
            }
        }
    }

    /**
     * Filters tag reports before they are forwarded. An empty TID, a 24-character TID and any
     * other length all pass.
     */
    private void dealDatas(String epcStr,String UDIStr,String Rssi) {
        if(TextUtils.isEmpty(UDIStr)){
            callbackDatas(epcStr,UDIStr,Rssi);
        }else{
            int len = UDIStr.length();
            // A 16-character TID is the only case that can be dropped: it passes only if its first
            // 8 characters are a key of hashMap4wei. For example, "E2006003" followed by 8 more
            // characters passes.
            if(len == 16){
                String start8 = UDIStr.substring(0,8);
                if(hashMap4wei.containsKey(start8)){
                    callbackDatas(epcStr,UDIStr,Rssi);
                }
            }else if(len == 24){
                callbackDatas(epcStr,UDIStr,Rssi);
            }else{
                callbackDatas(epcStr,UDIStr,Rssi);
            }
        }
    }

}
