/*
 * Exposes the serial port and RFID reader to uni-app JavaScript and forwards their output, plus
 * hardware key presses, to one stored JS callback. WDutil and FRDutil post JSON messages to a
 * shared main-looper handler, which passes each one to callBackUni. Key broadcasts reach the same
 * callback through KeyReceiver. Nothing reaches JavaScript until onDataReceived stores a callback;
 * until then events are dropped.
 */
package com.selretix.wdzd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class Hmanager extends UniModule {

    /**
     * The handler is static, so both utilities and every module instance post to one main-thread
     * handler. It ignores msg.what and casts obj to JSONObject.
     */
    private static Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            JSONObject retJson = (JSONObject) msg.obj;
            Hmanager.callBackUni(retJson);
        }
    };

    @UniJSMethod(uiThread = false)
    public String openPort(){
        WDutil.INSTANCE.open(mhandler);
        return "openOK";
    }
    @UniJSMethod(uiThread = false)
    public String sendCmd(boolean hex,String str){
        WDutil.INSTANCE.send(hex,str);
        return "sendOK";
    }
    @UniJSMethod(uiThread = false)
    public String closePort(){
        WDutil.INSTANCE.close();
        return "closeOK";
    }

    @UniJSMethod(uiThread = false)
    public String openFrd(){
        FRDutil.INSTANCE.open();
        return "openFrdOK";
    }
    @UniJSMethod(uiThread = false)
    public String FrdRead(int sector, int block){
        // FRDutil keeps this handler only when it starts its read thread; repeated calls just
        // change sector and block.
        FRDutil.INSTANCE.serialRead(mhandler,sector,block);
        return "FrdReadOK";
    }
    @UniJSMethod(uiThread = false)
    public String closeFrd(){
        FRDutil.INSTANCE.close();
        return "closeFrdOK";
    }

    /**************************************************实体按键监听***************************************************************/
    private static UniJSCallback mCallback;
    private class KeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to the lower-case keycode extra when keyCode is missing or 0. Broadcasts
            // without keydown set to true are ignored below.
            int keyCode = intent.getIntExtra("keyCode", 0);
            if (keyCode == 0) {
                keyCode = intent.getIntExtra("keycode", 0);
            }
            boolean down = intent.getBooleanExtra("keydown", false);

            if (down) {
                JSONObject result = new JSONObject();
                try {
                    result.put("tag", "key");
                    result.put("code", "keydown");
                    result.put("data", keyCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackUni(result);
            }
        }
    }
    private static KeyReceiver keyReceiver;
    private void regKeyReceiver(){
        // The static field means registration happens once per process, and only when the module's
        // context is an Activity.
        if (keyReceiver==null){
            keyReceiver = new KeyReceiver();
            IntentFilter filter=new IntentFilter();
            filter.addAction("android.rfid.FUN_KEY");
            filter.addAction("android.intent.action.FUN_KEY");
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                ((Activity) mUniSDKInstance.getContext()).registerReceiver(keyReceiver, filter);
            }
        }
    }

    @UniJSMethod(uiThread = false)
    public void onDataReceived(UniJSCallback callback) {
        this.regKeyReceiver();
        // The callback is static, so the latest caller replaces earlier ones for every event
        // source.
        this.mCallback=callback;
    }
    private static void callBackUni(JSONObject retJson) {
        if (mCallback != null) {
            // invokeAndKeepAlive lets the same callback fire for every later event rather than
            // once.
            mCallback.invokeAndKeepAlive(retJson);
        }
    }
}
