/*
 * Stand-in for the HF reader driver: opening it loads the simulated field (HfField), and each
 * call is one RF exchange with the cards there.
 */
package com.lanletix.hf;

import java.util.ArrayList;
import java.util.List;

public class HFReader {
    public static final int POWER_PSAM = 1;
    public static final int POWER_RFID = 2;
    public static final int POWER_5V = 3;

    public HFReader(int port, int baudrate, int power) {
        HfField.load();
    }

    public byte[] search14443Acard() {
        return HfField.searchM1();
    }

    public boolean authM1(int keyType, int block, byte[] password, byte[] uid) {
        return uid != null && HfField.authM1(keyType, block, password, uid, uid.length);
    }

    public byte[] readM1Block(int block) {
        return HfField.readM1(block);
    }

    public boolean writeM1Block(int block, byte[] data) {
        return data != null && HfField.writeM1(block, data, data.length);
    }

    public void close(int port) {
    }

    public List<ISO15693CardInfo> search15693Card() {
        byte[] uid = HfField.searchIso15693();
        List<ISO15693CardInfo> cards = new ArrayList<ISO15693CardInfo>();
        if (uid != null) {
            cards.add(new ISO15693CardInfo(uid, 0));
        }
        return cards;
    }

    public ISO15693PICC get15693PICC(byte[] uid, int flags) {
        byte[] found = HfField.searchIso15693();
        return found != null && java.util.Arrays.equals(found, uid) ? new ISO15693PICC(uid, flags) : null;
    }

    public byte[] read15693Block(byte[] uid, int flag, int block) {
        return HfField.readIso15693(uid, block);
    }

    /** Returns 0 when the len bytes were written from the block on, -1 otherwise. */
    public int write2K15693Block(int block, byte[] data, int len, byte[] flag) {
        return HfField.writeIso15693(block, data, len) ? 0 : -1;
    }
}
