/*
 * Owns one serial port for the shared instance. send writes commands, and every chunk read back
 * goes to a handler as JSON tagged wdzd. open resets the port, powers it and starts a receive
 * thread. close powers the port down, closes the streams and the port, and interrupts the thread.
 * The code field of each reply carries the last string passed to send.
 */
package com.selretix.wdzd;

import android.os.Handler;
import android.os.Message;

import cn.pda.serialport.SerialPort;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public enum WDutil {
    INSTANCE;
    private InputStream is;
    private OutputStream os;
    private SerialPort mSerialPort;
    private RecvThread recvThread = null;
    private int port = 13;
    private int rate = 921600;
    private String CMD;
    private Handler wdHandler = null;

    /**
     * Each call first closes what an earlier call opened, then opens a new port, powers PSAM and
     * 5V and starts a new receive thread for the handler.
     */
    public void open(Handler mHandler) {
        close();
        try {
            mSerialPort = new SerialPort(port, rate, 0);
        } catch (Exception e) {
            // If the port cannot be opened, the method returns with no thread started and the
            // handler unchanged.
            return;
        }
        is = mSerialPort.getInputStream();
        os = mSerialPort.getOutputStream();
        mSerialPort.psam_poweron();
        mSerialPort.power_5Von();
        if (recvThread == null) {
            recvThread = new RecvThread();
            recvThread.start();
            wdHandler = mHandler;
        }
    }

    public void close() {
        if (mSerialPort!=null) {
            mSerialPort.psam_poweroff();
            mSerialPort.power_5Voff();
            try {
                is.close();
                os.close();
            } catch (IOException e) {
            }
            mSerialPort.close(port);
        }
        if (recvThread != null) {
            try {
                recvThread.interrupt();
                recvThread = null;
            } catch (Exception e) {
            }
        }
    }
    private class RecvThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                while (!isInterrupted()) {
                    // Each pass blocks in read for at most 1024 bytes, so a longer reply arrives
                    // as several messages, each decoded in the platform charset.
                    byte[] buffer = new byte[1024];
                    int size;
                    // A null stream ends the thread at once.
                    if (is == null) return;
                    size = is.read(buffer);
                    if (size > 0) {
                        String data = (new String(buffer, 0, size));
                        sendDataToOtherClass( data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public  void send(Boolean hex,String str){

        try {
            if (hex){
                // In hex mode the string is read as digit pairs, so "A0FF" sends two bytes.
                os.write(Tools.HexString2Bytes(str));
            }else {
                os.write(str.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Replies read after this assignment carry str as their code.
        CMD = str;
    }

    private void sendDataToOtherClass(Object mStr) {
        JSONObject result = new JSONObject();
        try {
            result.put("tag", "wdzd");
            result.put("code", CMD);
            result.put("data", mStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = Message.obtain();
        msg.what = 8989;
        msg.obj = result;
        if (wdHandler != null) {
            wdHandler.sendMessage(msg);
        }
    }

}
