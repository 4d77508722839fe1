/*
 * Stand-in for the UHF reader module driver: one tag in front of the simulated module. A Gen2 tag
 * has word-addressed banks 0 reserved (kill and access password), 1 EPC (CRC, PC, EPC), 2 TID and
 * 3 USER; an ISO 18000-6B tag has 256 bytes whose first 8, its UID, are locked.
 */
package com.rfid.transpacket;

import java.util.Arrays;

final class UhfTag {
    /** Gen2 tag error codes, passed on with status 252. */
    static final int OVERRUN = 3, LOCKED = 4;
    /** Gen2 lock actions; 0 is writable. */
    static final int PERMA_OPEN = 1, PWD_LOCKED = 2, PERMA_LOCKED = 3;

    /** A failed exchange: the module's status and, with status 252, the tag's error code. */
    static final class Fail extends RuntimeException {
        final int status, tagError;

        Fail(int status, int tagError) {
            super(null, null, false, false);
            this.status = status;
            this.tagError = tagError;
        }
    }

    final boolean iso6B;
    final byte[][] banks;
    /** Gen2 lock action per lock field: 0 kill password, 1 access password, 2 EPC, 3 TID, 4 USER. */
    final int[] lock = new int[5];
    /** 6B: the locked bytes. */
    final boolean[] locked = new boolean[256];
    boolean killed, hidden;

    private UhfTag(boolean iso6B, byte[]... banks) {
        this.iso6B = iso6B;
        this.banks = banks;
    }

    /** EPC bank room for a 128-bit EPC, USER bank at least 128 words, passwords 0, TID permalocked. */
    static UhfTag gen2(byte[] epc, byte[] tid, byte[] user) {
        byte[] epcBank = new byte[4 + 2 * Math.max(epc.length / 2, 8)];
        System.arraycopy(epc, 0, epcBank, 4, epc.length);
        epcBank[2] = (byte) (epc.length / 2 << 3);
        UhfTag t = new UhfTag(false, new byte[8], epcBank, tid, Arrays.copyOf(user, Math.max(user.length, 256)));
        t.crc();
        t.lock[3] = PERMA_LOCKED;
        return t;
    }

    static UhfTag iso6B(byte[] uid) {
        UhfTag t = new UhfTag(true, Arrays.copyOf(uid, 256));
        Arrays.fill(t.locked, 0, 8, true);
        return t;
    }

    int epcWords() {
        return Math.min((banks[1][2] & 0xFF) >> 3, banks[1].length / 2 - 2);
    }

    String epc() {
        return hex(Arrays.copyOfRange(banks[1], 4, 4 + 2 * epcWords()));
    }

    /** 0 the kill password, 1 the access password. */
    int password(int index) {
        byte[] b = banks[0];
        return (b[4 * index] & 0xFF) << 24 | (b[4 * index + 1] & 0xFF) << 16 | (b[4 * index + 2] & 0xFF) << 8 | b[4 * index + 3] & 0xFF;
    }

    byte[] read(int bank, int word, int words, boolean secured) {
        check(bank, word, words, secured, false);
        return Arrays.copyOfRange(banks[bank], 2 * word, 2 * (word + words));
    }

    void write(int bank, int word, byte[] data, boolean secured) {
        check(bank, word, data.length / 2, secured, true);
        System.arraycopy(data, 0, banks[bank], 2 * word, data.length);
        if (bank == 1) crc();
    }

    /** EPC, TID and USER are always readable; passwords and writes follow the lock fields. */
    private void check(int bank, int word, int words, boolean secured, boolean write) {
        if (bank < 0 || bank > 3 || word < 0 || words < 0 || word + words > banks[bank].length / 2) {
            throw new Fail(ReaderHelp.TAG_ERROR, OVERRUN);
        }
        for (int w = word; w < word + words && (write || bank == 0); w++) {
            int action = lock[bank == 0 ? w / 2 : bank + 1];
            if (action == PERMA_LOCKED || action == PWD_LOCKED && !secured) throw new Fail(ReaderHelp.TAG_ERROR, LOCKED);
        }
    }

    void lock(int field, int action) {
        if (field < 0 || field > 4 || action < 0 || action > 3) throw new Fail(ReaderHelp.BAD_PARAM, 0);
        if ((lock[field] == PERMA_OPEN || lock[field] == PERMA_LOCKED) && action != lock[field]) {
            throw new Fail(ReaderHelp.TAG_ERROR, LOCKED);
        }
        lock[field] = action;
    }

    /** Whether bitLen bits of data equal those of the bank from bit bitAdr (a Gen2 select). */
    boolean matches(int bank, int bitAdr, int bitLen, byte[] data) {
        if (bitLen == 0) return true;
        if (iso6B || bank < 1 || bank > 3 || data == null || data.length * 8 < bitLen || bitAdr + bitLen > banks[bank].length * 8) {
            return false;
        }
        for (int i = 0; i < bitLen; i++) {
            if (bit(banks[bank], bitAdr + i) != bit(data, i)) return false;
        }
        return true;
    }

    byte[] read6B(int adr, int len) {
        if (adr + len > 256) throw new Fail(ReaderHelp.TAG_ERROR, OVERRUN);
        return Arrays.copyOfRange(banks[0], adr, adr + len);
    }

    void write6B(int adr, byte[] data) {
        if (adr + data.length > 256) throw new Fail(ReaderHelp.TAG_ERROR, OVERRUN);
        for (int i = adr; i < adr + data.length; i++) {
            if (locked[i]) throw new Fail(ReaderHelp.TAG_ERROR, LOCKED);
        }
        System.arraycopy(data, 0, banks[0], adr, data.length);
    }

    /** The StoredCRC of PC and EPC: CRC-16/CCITT, preset FFFF, complemented. */
    private void crc() {
        byte[] b = banks[1];
        int crc = 0xFFFF;
        for (int i = 2; i < 4 + 2 * epcWords(); i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1;
        }
        b[0] = (byte) (~crc >> 8);
        b[1] = (byte) ~crc;
    }

    private static int bit(byte[] b, int i) {
        return b[i >> 3] >> 7 - (i & 7) & 1;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    /** null for null, an odd length or a non-hex digit. */
    static byte[] hex(String s) {
        if (s == null || s.length() % 2 != 0) return null;
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            b[i] = (byte) (hi << 4 | lo);
        }
        return b;
    }
}
