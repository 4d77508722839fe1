/*
 * Drives an HF RFID reader as one shared instance. open creates the reader, serialRead starts a
 * single background thread that polls the reader with no pause, and close stops the thread and
 * releases the reader. While sector is -1 the loop reports each detected card ID in hex; otherwise
 * it reads the chosen block of that sector. Results reach the handler as JSON messages tagged frd,
 * with what set to 8989.
 */
package com.selretix.wdzd;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanletix.hf.HFReader;

import java.math.BigInteger;

public enum FRDutil {
    INSTANCE;

    private int port = 12;
    private HFReader hfReader;
    private ReadThread readThread;
    /**
     * These fields are volatile because serialRead writes them on the caller's thread while
     * ReadThread reads them on every pass. A sector of -1 selects ID search.
     */
    private volatile int sector=-1;
    private volatile int block;
    private Handler frdHandler = null;

    public void open() {
        if (hfReader == null) {
            if (port == 13) {
                hfReader = new HFReader(port, 115200, HFReader.POWER_RFID);
            }
            hfReader = new HFReader(port, 115200, HFReader.POWER_5V);
        }
    }

    /**
     * Only the first call after close starts the thread and stores the handler. Later calls only
     * retarget sector and block and keep the earlier handler.
     */
    public void serialRead(Handler mHandler, int sector, int block) {
        if (readThread == null) {
            readThread = new ReadThread();
            readThread.start();
            frdHandler = mHandler;
        }
        this.sector = sector;
        this.block = block;
    }

    public void close(){
        if (readThread != null) {
            try {
                // Interrupting only ends the loop at its next isInterrupted check, so a reader
                // call already in progress still finishes.
                readThread.interrupt();
                readThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hfReader!=null){
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hfReader.close(port);
            hfReader = null;
        }
    }

    private void search(boolean hex){
        byte[] cardID = hfReader.search14443Acard();
        if (cardID != null) {
            if (hex) {
                String XlhID = Tools.Bytes2HexString(cardID, cardID.length);
                sendDataToOtherClass(XlhID, "readID");
            } else {

                // Reads the ID bytes as one unsigned big-endian number, so bytes 01 02 are
                // reported as 258.
                BigInteger bi = new BigInteger(Tools.Bytes2HexString(cardID, cardID.length), 16);
                String XlhDecID = "" + bi;
                sendDataToOtherClass(XlhDecID, "readID");
            }
        }
    }

    private void read(int sectornum,int blocknum){
        byte[] cardID = hfReader.search14443Acard();
        if (cardID != null) {
            byte[] password = Tools.HexString2Bytes("000000000000");
            // Authenticates with key type 0 at the sector's first block and then reads inside that
            // sector, so sector 2 block 1 becomes absolute block 9.
            if (hfReader.authM1(0,sectornum*4,password,cardID)){

                byte[] readdata = hfReader.readM1Block(sectornum*4+blocknum);
                if (readdata != null) {

                    // The block bytes become a string in the platform charset, and the code
                    // carries the block index, for example readsector1.
                    sendDataToOtherClass(new String(readdata), "readsector"+blocknum);
                }
            }
        }
    }

    private void write(int sectornum,int blocknum,String text){
        byte[] cardID = hfReader.search14443Acard();
        if (cardID != null) {
            byte[] password = Tools.HexString2Bytes("000000000000");
            if (hfReader.authM1(0,sectornum*4,password,cardID)){
                byte[] data = text.getBytes();
                if(hfReader.writeM1Block(sectornum*4+blocknum,data)){
                    System.out.println("write ok");
                }
            }
        }
    }

    private void sendDataToOtherClass(Object mStr, Object mCode) {
        JSONObject result = new JSONObject();
        try {
            result.put("tag", "frd");
            result.put("code", mCode);
            result.put("data", mStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = Message.obtain();
        msg.what = 8989;
        msg.obj = result;
        // Without a handler the message is built and then dropped.
        if (frdHandler != null) {
            frdHandler.sendMessage(msg);
        }
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Any exception from the reader ends the thread. Because readThread stays set,
                // serialRead will not start a new thread until close clears it.
                while (!isInterrupted()) {
                    if (hfReader != null) {
                        if (sector==-1){
                            search(true);
                        }else {
                            read(sector,block);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
