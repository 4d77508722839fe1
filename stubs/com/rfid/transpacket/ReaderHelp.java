/*
 * Stand-in for the UHF reader module driver: one simulated module on a serial port and the tags in
 * front of it (UhfTag). Connect loads the field from uhf.tags=<EPC>[:<TID>[:<USER>]],... and
 * uhf.tags6b=<UID>,... (hex) and the readings the module only reports from uhf.firmware,
 * uhf.temperature, uhf.deviceid, uhf.readertype, uhf.moduletype and uhf.returnloss; it answers at
 * uhf.baud only. Each call is then one exchange with that field. Statuses: 0 done, 0x30 not
 * connected, 0xFB no tag answered, 0xFC the tag answered an error (its code in the error byte),
 * 0xFD password refused, 0xFE inventory running, 0xFF bad parameter.
 */
package com.rfid.transpacket;

import android.util.Log;

import com.rfid.transpacket.UhfTag.Fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderHelp {
    static final int NOT_CONNECTED = 0x30, NO_TAG = 0xFB, TAG_ERROR = 0xFC, BAD_PASSWORD = 0xFD, BUSY = 0xFE, BAD_PARAM = 0xFF;
    private static final String TAG = "ReaderHelp";
    /** Time one inventory round takes on air. */
    private static final long ROUND_MILLIS = 20;
    /** Regions: first channel and spacing in kHz, channel count (1 China 920, 2 US, 3 Korea, 4 EU, 8 China 840). */
    private static final int[][] REGIONS = {null, {920125, 250, 20}, {902750, 500, 50}, {917100, 200, 32}, {865100, 200, 15},
            null, null, null, {840125, 250, 20}};
    /** The module answers one driver: a newer ReaderHelp's Connect closes the older one. */
    private static ReaderHelp open;

    public int ModuleType;

    private boolean connected, logOn, rfOn = true, customActive;
    private TagCallback callback;
    private final List<UhfTag> tags = new ArrayList<>();
    private final ReaderParameter param = new ReaderParameter();
    private final List<MaskClass> masks = new ArrayList<>();
    private final Map<Integer, byte[]> cfg = new HashMap<>();
    private byte[] version;
    private String temperature, deviceId;
    private int readerType, returnLoss, baud, power = 30, region = 2, minFre = 0, maxFre = 49;
    private int offset, offsetFlag, profile, checkAnt, scene, round;
    /** band, spacing (module units), channel count, first frequency (kHz). */
    private final int[] custom = new int[4];
    private Thread worker;
    private boolean stopping;

    private interface Op {
        int run();
    }

    public synchronized int Connect(String port, int baudRate, int logSwitch) {
        logOn = logSwitch != 0;
        if (port == null || port.isEmpty() || baudRate != Integer.getInteger("uhf.baud", 115200)) {
            log("Connect " + port + " at " + baudRate + ": no answer");
            return NOT_CONNECTED;
        }
        if (open != null && open != this) open.close();
        open = this;
        tags.clear();
        for (String t : list("uhf.tags")) {
            String[] p = t.split(":", -1);
            byte[] epc = UhfTag.hex(p[0]);
            byte[] tid = p.length > 1 && !p[1].isEmpty() ? UhfTag.hex(p[1]) : UhfTag.hex(String.format("E2000000%016X", tags.size() + 1));
            byte[] user = p.length > 2 ? UhfTag.hex(p[2]) : new byte[0];
            if (epc == null || epc.length == 0 || tid == null || user == null || epc.length % 2 + tid.length % 2 + user.length % 2 != 0 || epc.length > 62) {
                Log.w(TAG, "uhf.tags: not whole words of hex, left out: " + t);
            } else {
                tags.add(UhfTag.gen2(epc, tid, user));
            }
        }
        for (String u : list("uhf.tags6b")) {
            byte[] uid = UhfTag.hex(u);
            if (uid == null || uid.length != 8) Log.w(TAG, "uhf.tags6b: not an 8-byte hex UID, left out: " + u);
            else tags.add(UhfTag.iso6B(uid));
        }
        String[] v = System.getProperty("uhf.firmware", "1.0").split("\\.");
        version = new byte[]{(byte) Integer.parseInt(v[0]), (byte) (v.length > 1 ? Integer.parseInt(v[1]) : 0)};
        temperature = System.getProperty("uhf.temperature", "35");
        deviceId = System.getProperty("uhf.deviceid", "00000001");
        readerType = Integer.decode(System.getProperty("uhf.readertype", "0x71"));
        ModuleType = Integer.decode(System.getProperty("uhf.moduletype", "2"));
        returnLoss = Integer.decode(System.getProperty("uhf.returnloss", "20"));
        baud = baudRate;
        connected = true;
        rfOn = true;
        log("Connect " + port + " at " + baudRate + ": " + tags.size() + " tags in the field");
        return 0;
    }

    public synchronized int DisConnect() {
        if (!connected) return NOT_CONNECTED;
        close();
        log("DisConnect");
        return 0;
    }

    private synchronized void close() {
        connected = false;
        stopping = true;
        notifyAll();
        if (open == this) open = null;
    }

    public synchronized boolean isConnect() {
        return connected;
    }

    public synchronized void SetCallBack(TagCallback callback) {
        this.callback = callback;
    }

    public synchronized ReaderParameter GetInventoryPatameter() {
        return copy(param, new ReaderParameter());
    }

    public int SetInventoryPatameter(ReaderParameter p) {
        return run(null, () -> copy(p, param));
    }

    // ---- inventory ----

    public int StartRead() {
        return startWorker(null);
    }

    /** The worker sees the stop at the end of its round and then calls StopReadCallBack. */
    public synchronized int StopRead() {
        if (!connected) return NOT_CONNECTED;
        stopping = true;
        notifyAll();
        return 0;
    }

    public int ScanRfid() {
        return single(false, null);
    }

    public int InventorySingle_G2() {
        return single(false, null);
    }

    /** One round; the arguments besides the module's own inventory parameters are not simulated. */
    public int InventoryOnce(byte antCount, byte antPower, byte infoType, byte startTime, byte flags, byte scanTime, byte repeat) {
        return single(false, null);
    }

    /** One round reporting each EPC with Length words of bank Memory from WordPtr; with epcId only the EPCs starting so. */
    public int InventoryMix_G2(byte betF, byte betT, byte sel, byte betS, byte antCount, byte[] mask, byte matchNum, byte[] epcId) {
        return single(true, epcId == null ? null : UhfTag.hex(epcId));
    }

    /** A continuous inventory of the tags matching any of the masks; mode is not simulated. */
    public int StartInventoryLed(int mode, List<MaskClass> maskList) {
        return startWorker(maskList == null ? new ArrayList<>() : new ArrayList<>(maskList));
    }

    public int StopInventoryLed() {
        return StopRead();
    }

    private synchronized int startWorker(List<MaskClass> led) {
        if (!connected) return NOT_CONNECTED;
        if (worker != null) return BUSY;
        stopping = false;
        worker = new Thread(() -> {
            while (true) {
                List<ReadTag> found;
                synchronized (this) {
                    if (stopping) break;
                    found = inventory(led, false, null);
                }
                report(found);
                synchronized (this) {
                    try {
                        if (!stopping) wait(ROUND_MILLIS + Math.max(param.Interval, 0));
                    } catch (InterruptedException e) {
                        stopping = true;
                    }
                }
            }
            TagCallback cb;
            synchronized (this) {
                worker = null;
                cb = callback;
            }
            if (cb != null) cb.StopReadCallBack();
        }, "uhf-inventory");
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    private int single(boolean mix, String epcPrefix) {
        List<ReadTag> found;
        synchronized (this) {
            if (!connected) return NOT_CONNECTED;
            if (worker != null) return BUSY;
            found = inventory(null, mix, epcPrefix);
        }
        report(found);
        return found.isEmpty() ? NO_TAG : 0;
    }

    private void report(List<ReadTag> found) {
        TagCallback cb;
        synchronized (this) {
            cb = callback;
        }
        for (ReadTag t : found) {
            if (cb != null) cb.tagCallback(t);
        }
    }

    /** One round on the next channel: every Gen2 tag in the field that the masks let through. */
    private List<ReadTag> inventory(List<MaskClass> led, boolean mix, String epcPrefix) {
        List<ReadTag> found = new ArrayList<>();
        if (!connected || !rfOn) return found;
        int freq = frequency(round++);
        byte[] cm = cfg.get(0x0B);
        for (UhfTag t : field(false)) {
            if (epcPrefix != null && !t.epc().startsWith(epcPrefix)
                    || param.MaskLen > 0 && !t.matches(param.MaskMem, adr(param.MaskAdr), param.MaskLen, param.MaskData)
                    || cm != null && cm.length >= 4 && !t.matches(cm[0], adr(new byte[]{cm[1], cm[2]}), cm[3] & 0xFF, Arrays.copyOfRange(cm, 4, cm.length))
                    || !anyMatch(t, masks) || led != null && !anyMatch(t, led)) {
                continue;
            }
            found.add(readTag(t, mix || param.IvtType == 1, freq));
        }
        return found;
    }

    private static boolean anyMatch(UhfTag t, List<MaskClass> list) {
        for (MaskClass m : list) {
            if (t.matches(m.MaskMem, adr(m.MaskAdr), m.MaskLen & 0xFF, m.MaskData)) return true;
        }
        return list.isEmpty();
    }

    private ReadTag readTag(UhfTag t, boolean withMemory, int freq) {
        ReadTag r = new ReadTag();
        r.epcId = t.epc();
        if (withMemory) {
            try {
                r.memId = UhfTag.hex(read(t, param.Memory, param.WordPtr, param.Length, pwd(param.Password)));
            } catch (Fail f) {
                r.memId = null;
            }
        }
        r.rssi = rssi(t);
        r.antId = 1;
        r.FreqKhz = freq;
        return r;
    }

    /** Stronger with the output power, weaker the further back the tag stands in the field. */
    private int rssi(UhfTag t) {
        return Math.max(0, power + 30 - 2 * tags.indexOf(t));
    }

    private int frequency(int n) {
        if (customActive) return custom[3] + n % Math.max(custom[2], 1) * custom[1] * (readerType == 0x28 ? 10 : 125);
        return REGIONS[region][0] + (minFre + n % (maxFre - minFre + 1)) * REGIONS[region][1];
    }

    public synchronized ReadTag FindEPC(String epc) {
        if (!connected) return null;
        try {
            return readTag(byEpc(epc), param.IvtType == 1, frequency(round++));
        } catch (Fail f) {
            return null;
        }
    }

    // ---- Gen2 tag memory ----

    public String ReadData_G2(String epc, byte mem, int wordPtr, byte num, String pwd) {
        String[] out = {""};
        run(null, () -> out[0] = UhfTag.hex(read(byEpc(epc), mem, wordPtr, num & 0xFF, pwd(pwd))));
        return out[0];
    }

    /** ENum 0xFF selects the tag by the mask, otherwise by the first ENum words of EPC. */
    public int ReadData_G2(byte eNum, byte[] epc, byte mem, byte wordPtr, byte num, byte[] pwd, byte maskMem, byte[] maskAdr,
                           byte maskLen, byte[] maskData, byte[] data, byte[] err) {
        return run(err, () -> {
            byte[] r = read(select(eNum, epc, maskMem, maskAdr, maskLen, maskData), mem, wordPtr & 0xFF, num & 0xFF, pwd(pwd));
            System.arraycopy(r, 0, data, 0, r.length);
        });
    }

    public String ReadDataByTID(String tid, byte mem, byte wordPtr, byte num, byte[] pwd) {
        String[] out = {""};
        run(null, () -> {
            out[0] = UhfTag.hex(read(byTid(UhfTag.hex(tid)), mem, wordPtr & 0xFF, num & 0xFF, pwd(pwd)));
        });
        return out[0];
    }

    public int WriteData_G2(String data, String epc, byte mem, int wordPtr, String pwd) {
        return run(null, () -> write(byEpc(epc), mem, wordPtr, UhfTag.hex(data), pwd(pwd)));
    }

    /** ENum and the mask select the tag as in ReadData_G2; pwdLen is the password's length in words (0: none). */
    public int WriteData_G2(byte mem, byte eNum, byte[] epc, byte wordPtr, byte pwdLen, byte[] data, byte[] pwd, byte maskMem,
                            byte[] maskAdr, byte maskLen, byte[] maskData, byte[] err) {
        return run(err, () -> {
            write(select(eNum, epc, maskMem, maskAdr, maskLen, maskData), mem, wordPtr & 0xFF, data, pwdLen == 0 ? 0 : pwd(pwd));
        });
    }

    public int WriteDataByTID(String tid, byte mem, byte wordPtr, byte[] pwd, String data) {
        return run(null, () -> write(byTid(UhfTag.hex(tid)), mem, wordPtr & 0xFF, UhfTag.hex(data), pwd(pwd)));
    }

    /** Writes PC and EPC to the first tag that answers. */
    public int WriteEPC_G2(String pwd, String epc) {
        return call(null, () -> writeEpc(UhfTag.hex(epc), pwd(pwd)));
    }

    public int WriteEPC_G2(byte words, byte[] epc, byte[] pwd, byte[] err) {
        return call(err, () -> {
            if (epc == null || epc.length < 2 * words) throw new Fail(BAD_PARAM, 0);
            return writeEpc(Arrays.copyOf(epc, 2 * words), pwd(pwd));
        });
    }

    private int writeEpc(byte[] epc, int pwd) {
        if (epc == null || epc.length == 0 || epc.length % 2 != 0 || epc.length > 62) throw new Fail(BAD_PARAM, 0);
        UhfTag t = first(false);
        byte[] data = new byte[epc.length + 2];
        data[0] = (byte) (epc.length / 2 << 3 | t.banks[1][2] & 0x07);
        data[1] = t.banks[1][3];
        System.arraycopy(epc, 0, data, 2, epc.length);
        write(t, 1, 1, data, pwd);
        return 0;
    }

    // ---- Gen2 lock, kill, protected mode, authenticate, LED ----

    public int Kill_G2(byte pwdLen, byte[] pwd, byte[] epc, byte[] err) {
        return call(err, () -> kill(byEpc(epc == null ? null : UhfTag.hex(epc)), pwdLen == 0 ? 0 : pwd(pwd)));
    }

    /** mode is not simulated; the tag is the one whose TID starts with tid. */
    public int KillbyTID(byte mode, byte[] tid, byte[] pwd, byte[] err) {
        return call(err, () -> kill(byTid(tid), pwd(pwd)));
    }

    /** A tag with a kill password of 0 cannot be killed. */
    private int kill(UhfTag t, int pwd) {
        if (t.password(0) == 0 || pwd != t.password(0)) throw new Fail(BAD_PASSWORD, 0);
        t.killed = true;
        return 0;
    }

    /** select: 0 kill password, 1 access password, 2 EPC, 3 TID, 4 USER; action: 0 writable, 1 permanently writable, 2 writable with the access password, 3 never writable. */
    public int Lock_G2(byte pwdLen, byte[] pwd, byte select, byte action, byte[] epc, byte[] err) {
        return call(err, () -> lock(byEpc(epc == null ? null : UhfTag.hex(epc)), select, action, pwdLen == 0 ? 0 : pwd(pwd)));
    }

    /** As Lock_G2; mode is not simulated. */
    public int LockbyTID(byte mode, byte[] tid, byte select, byte action, byte[] pwd, byte[] err) {
        return call(err, () -> lock(byTid(tid), select, action, pwd(pwd)));
    }

    private int lock(UhfTag t, int select, int action, int pwd) {
        if (!secured(t, pwd)) throw new Fail(BAD_PASSWORD, 0);
        t.lock(select, action);
        return 0;
    }

    /** select 1 hides the tag from inventories and EPC look-ups, 0 shows it again; both need its non-zero access password. */
    public int Protected_mode_G2(String epc, byte select, byte[] pwd, int[] err) {
        byte[] e = new byte[1];
        int ret = call(e, () -> {
            if (select != 0 && select != 1) throw new Fail(BAD_PARAM, 0);
            int p = pwd(pwd);
            for (UhfTag t : tags) {
                if (rfOn && !t.iso6B && !t.killed && t.epc().equalsIgnoreCase(epc) && (select == 1 ? !t.hidden : t.hidden)) {
                    if (p == 0 || p != t.password(1)) throw new Fail(BAD_PASSWORD, 0);
                    t.hidden = select == 1;
                    return 0;
                }
            }
            throw new Fail(NO_TAG, 0);
        });
        if (err != null && err.length > 0) err[0] = e[0];
        return ret;
    }

    /** The tag answers the lenBits-bit challenge with each byte XOR the matching byte of the password. */
    public int Authenticate_G2(String epc, byte senRep, byte incRepLen, byte csi, byte lenBits, byte[] message, byte[] pwd,
                               byte[] respLen, byte[] resp, int[] err) {
        byte[] e = new byte[1];
        int ret = call(e, () -> {
            UhfTag t = byEpc(epc);
            int p = pwd(pwd), n = (lenBits & 0xFF) / 8;
            secured(t, p);
            if (message == null || message.length < n || resp.length < n) throw new Fail(BAD_PARAM, 0);
            for (int i = 0; i < n; i++) resp[i] = (byte) (message[i] ^ p >> 8 * (3 - i % 4));
            respLen[0] = (byte) n;
            return 0;
        });
        if (err != null && err.length > 0) err[0] = e[0];
        return ret;
    }

    /** Lights the LED of the tag with that EPC for count × 100 ms. */
    public int LedOn_kx2005x(String epc, String pwd, byte count) {
        return run(null, () -> {
            UhfTag t = byEpc(epc);
            secured(t, pwd(pwd));
            log("LED of " + epc + " on for " + (count & 0xFF) * 100 + " ms");
        });
    }

    // ---- ISO 18000-6B ----

    /** data: antenna, 8-byte UID, RSSI of the first 6B tag that answers. */
    public int InventorySingle_6B(byte[] data) {
        return run(null, () -> record(first(true), data, 0));
    }

    /** Every 6B tag whose len bytes from adr compare with cmp as condition says (0 =, 1 ≠, 2 >, 3 <), 10 bytes each as in InventorySingle_6B. */
    public int InventoryMutiple_6B(byte condition, byte adr, byte len, byte[] cmp, byte[] out, int[] count) {
        return call(null, () -> {
            int a = adr & 0xFF, n = len & 0xFF, k = 0;
            count[0] = 0;
            if (condition < 0 || condition > 3 || n > 8 || cmp == null || cmp.length < n || a + n > 256) throw new Fail(BAD_PARAM, 0);
            for (UhfTag t : field(true)) {
                if (10 * (k + 1) > out.length) continue;
                int c = Arrays.compareUnsigned(t.banks[0], a, a + n, cmp, 0, n);
                if (condition == 0 ? c == 0 : condition == 1 ? c != 0 : condition == 2 ? c > 0 : c < 0) record(t, out, 10 * k++);
            }
            count[0] = k;
            return k > 0 ? 0 : NO_TAG;
        });
    }

    private void record(UhfTag t, byte[] out, int at) {
        out[at] = 1;
        System.arraycopy(t.banks[0], 0, out, at + 1, 8);
        out[at + 9] = (byte) rssi(t);
    }

    public int ReadData_6B(byte adr, byte[] uid, byte len, byte[] data) {
        return run(null, () -> {
            byte[] r = by6B(uid).read6B(adr & 0xFF, len & 0xFF);
            System.arraycopy(r, 0, data, 0, r.length);
        });
    }

    public int WriteData_6B(byte adr, byte[] uid, byte len, byte[] data) {
        return run(null, () -> {
            if (data == null || data.length < (len & 0xFF)) throw new Fail(BAD_PARAM, 0);
            by6B(uid).write6B(adr & 0xFF, Arrays.copyOf(data, len & 0xFF));
        });
    }

    /** Locks the byte at adr for good. */
    public int Lock_6B(byte adr, byte[] uid) {
        return run(null, () -> by6B(uid).locked[adr & 0xFF] = true);
    }

    /** lockFlag[0]: 1 if the byte at adr is locked. */
    public int CheckLock_6B(byte adr, byte[] uid, byte[] lockFlag) {
        return run(null, () -> lockFlag[0] = (byte) (by6B(uid).locked[adr & 0xFF] ? 1 : 0));
    }

    // ---- settings ----

    public int GetReaderInformation(byte[] ver, byte[] powerDbm, byte[] band, byte[] maxChannel, byte[] minChannel) {
        return run(null, () -> {
            ver[0] = version[0];
            ver[1] = version[1];
            powerDbm[0] = (byte) power;
            band[0] = (byte) region;
            maxChannel[0] = (byte) maxFre;
            minChannel[0] = (byte) minFre;
        });
    }

    /** 0 to 33 dBm; bit 7, which some hardware sets, is dropped. */
    public int SetRfPower(byte p) {
        return run(null, () -> {
            if ((p & 0x7F) > 33) throw new Fail(BAD_PARAM, 0);
            power = p & 0x7F;
        });
    }

    /** A region of REGIONS and its lowest and highest channel. */
    public int SetRegion(byte band, byte maxChannel, byte minChannel) {
        return run(null, () -> {
            if (band < 0 || band >= REGIONS.length || REGIONS[band] == null || minChannel < 0 || minChannel > maxChannel
                    || maxChannel >= REGIONS[band][2]) {
                throw new Fail(BAD_PARAM, 0);
            }
            region = band;
            maxFre = maxChannel;
            minFre = minChannel;
            customActive = false;
        });
    }

    /** Hops from startKhz in steps of space × 125 kHz (× 10 kHz on reader type 0x28) over num channels. */
    public int SetCustomRegion(byte flags, int band, int space, int num, int startKhz) {
        return run(null, () -> {
            if (space <= 0 || num <= 0 || startKhz <= 0) throw new Fail(BAD_PARAM, 0);
            custom[0] = band;
            custom[1] = space;
            custom[2] = num;
            custom[3] = startKhz;
            customActive = true;
        });
    }

    public int GetCustomRegion(int[] band, int[] space, int[] num, int[] startKhz) {
        return run(null, () -> {
            band[0] = custom[0];
            space[0] = custom[1];
            num[0] = custom[2];
            startKhz[0] = custom[3];
        });
    }

    public int GetPowerOffset(byte[] off, byte[] flag) {
        return run(null, () -> {
            off[0] = (byte) offset;
            flag[0] = (byte) offsetFlag;
        });
    }

    public int SetPowerOffset(byte off, byte flag) {
        return run(null, () -> {
            offset = off;
            offsetFlag = flag;
        });
    }

    public int GetProfile(byte[] p) {
        return run(null, () -> p[0] = (byte) profile);
    }

    public int SetProfile(byte p) {
        return run(null, () -> profile = p);
    }

    /** Inventories let a tag through if it matches any mask of this list (or the list is empty). */
    public int AddMaskList(MaskClass mask) {
        return run(null, () -> masks.add(mask));
    }

    public int ClearMaskList() {
        return run(null, () -> masks.clear());
    }

    /**
     * Keeps len bytes per element. Element 0x07 starts with the inventory interval, so it sets and
     * reads back Interval; element 0x0B (bank, bit address high and low, bit length, data) masks
     * every inventory.
     */
    public int SetCfgParameter(byte cfgType, byte element, byte[] data, int len) {
        return run(null, () -> {
            if (data == null || len < 0 || len > data.length) throw new Fail(BAD_PARAM, 0);
            cfg.put(element & 0xFF, Arrays.copyOf(data, len));
            if ((element & 0xFF) == 0x07 && len > 0) param.Interval = data[0] & 0xFF;
        });
    }

    public int GetCfgParameter(byte element, byte[] val, int[] len) {
        return run(null, () -> {
            byte[] v = cfg.get(element & 0xFF);
            if (v == null) throw new Fail(BAD_PARAM, 0);
            System.arraycopy(v, 0, val, 0, v.length);
            if ((element & 0xFF) == 0x07 && v.length > 0) val[0] = (byte) param.Interval;
            len[0] = v.length;
        });
    }

    public int SetCheckAnt(byte ant) {
        return run(null, () -> checkAnt = ant);
    }

    public int GetCheckAnt(byte[] ant) {
        return run(null, () -> {
            if (ant == null || ant.length == 0) throw new Fail(BAD_PARAM, 0);
            ant[0] = (byte) checkAnt;
        });
    }

    public int SetBaudRate(int baudRate) {
        return run(null, () -> {
            if (Arrays.binarySearch(new int[]{9600, 19200, 38400, 57600, 115200}, baudRate) < 0) throw new Fail(BAD_PARAM, 0);
            baud = baudRate;
        });
    }

    public int SetLogSwitch(int on) {
        return run(null, () -> logOn = on != 0);
    }

    /** Scene modes 1 to 3. */
    public int StartSceneMode(byte mode) {
        return run(null, () -> {
            if (mode < 1 || mode > 3) throw new Fail(BAD_PARAM, 0);
            scene = mode;
        });
    }

    public int StopSceneMode() {
        return run(null, () -> scene = 0);
    }

    /** loss[0]: the antenna's return loss in dB at the frequency given. */
    public int MeasureReturnLoss(byte[] freq, byte ant, byte[] loss) {
        return run(null, () -> {
            if (freq == null || freq.length == 0) throw new Fail(BAD_PARAM, 0);
            loss[0] = (byte) returnLoss;
        });
    }

    /** 0 switches the RF field off: no tag answers until 1 switches it on. */
    public int RFControll(byte on) {
        return run(null, () -> {
            if (on != 0 && on != 1) throw new Fail(BAD_PARAM, 0);
            rfOn = on == 1;
        });
    }

    public synchronized void playSound() {
        if (connected) log("beep");
    }

    public synchronized String GetRFIDTempreture() {
        return connected ? temperature : "";
    }

    public synchronized String GetDeviceID() {
        return connected ? deviceId : "";
    }

    public synchronized int GetReaderType() {
        return readerType;
    }

    // ---- helpers ----

    /** An exchange that answers 0 unless it fails. */
    private int run(byte[] err, Runnable op) {
        return call(err, () -> {
            op.run();
            return 0;
        });
    }

    private synchronized int call(byte[] err, Op op) {
        try {
            if (!connected) throw new Fail(NOT_CONNECTED, 0);
            return op.run();
        } catch (Fail f) {
            if (err != null && err.length > 0) err[0] = (byte) f.tagError;
            return f.status;
        }
    }

    /** 0 means no access step: the tag stays open unless its access password is 0. */
    private boolean secured(UhfTag t, int pwd) {
        if (pwd != 0 && t.password(1) != 0 && pwd != t.password(1)) throw new Fail(BAD_PASSWORD, 0);
        return t.password(1) == 0 || pwd != 0;
    }

    private byte[] read(UhfTag t, int bank, int word, int words, int pwd) {
        return t.read(bank, word, words, secured(t, pwd));
    }

    private void write(UhfTag t, int bank, int word, byte[] data, int pwd) {
        if (data == null || data.length == 0 || data.length % 2 != 0) throw new Fail(BAD_PARAM, 0);
        t.write(bank, word, data, secured(t, pwd));
    }

    private List<UhfTag> field(boolean iso6B) {
        List<UhfTag> in = new ArrayList<>();
        for (UhfTag t : tags) {
            if (rfOn && t.iso6B == iso6B && !t.killed && !t.hidden) in.add(t);
        }
        return in;
    }

    private UhfTag first(boolean iso6B) {
        List<UhfTag> in = field(iso6B);
        if (in.isEmpty()) throw new Fail(NO_TAG, 0);
        return in.get(0);
    }

    private UhfTag byEpc(String epc) {
        for (UhfTag t : field(false)) {
            if (t.epc().equalsIgnoreCase(epc)) return t;
        }
        throw new Fail(NO_TAG, 0);
    }

    private UhfTag byTid(byte[] tid) {
        for (UhfTag t : field(false)) {
            if (tid != null && tid.length > 0 && tid.length <= t.banks[2].length
                    && Arrays.equals(tid, Arrays.copyOf(t.banks[2], tid.length))) {
                return t;
            }
        }
        throw new Fail(NO_TAG, 0);
    }

    private UhfTag by6B(byte[] uid) {
        for (UhfTag t : field(true)) {
            if (uid != null && Arrays.equals(uid, Arrays.copyOf(t.banks[0], 8))) return t;
        }
        throw new Fail(NO_TAG, 0);
    }

    private UhfTag select(byte eNum, byte[] epc, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData) {
        if (eNum != (byte) 0xFF) {
            if (epc == null || epc.length < 2 * eNum) throw new Fail(BAD_PARAM, 0);
            return byEpc(UhfTag.hex(Arrays.copyOf(epc, 2 * eNum)));
        }
        for (UhfTag t : field(false)) {
            if (t.matches(maskMem, adr(maskAdr), maskLen & 0xFF, maskData)) return t;
        }
        throw new Fail(NO_TAG, 0);
    }

    private static int adr(byte[] a) {
        return a == null || a.length < 2 ? 0 : (a[0] & 0xFF) << 8 | a[1] & 0xFF;
    }

    /** 8 hex digits; null or empty is 0. */
    private static int pwd(String hex) {
        if (hex == null || hex.isEmpty()) return 0;
        byte[] b = UhfTag.hex(hex);
        if (b == null) throw new Fail(BAD_PARAM, 0);
        return pwd(b);
    }

    private static int pwd(byte[] b) {
        if (b == null || b.length == 0) return 0;
        if (b.length != 4) throw new Fail(BAD_PARAM, 0);
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
    }

    private static ReaderParameter copy(ReaderParameter from, ReaderParameter to) {
        try {
            for (Field f : ReaderParameter.class.getFields()) f.set(to, f.get(from));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return to;
    }

    private static List<String> list(String property) {
        List<String> out = new ArrayList<>();
        for (String s : System.getProperty(property, "").split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private void log(String msg) {
        if (logOn) Log.i(TAG, msg);
    }
}
