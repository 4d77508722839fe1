/*
 * Runs RfidManager, taken from the connected RFIDSDKManager, against two UHF tags and two ISO
 * 18000-6B tags described in system properties. Each test connects in setUp and releases in
 * tearDown. Callbacks are gathered by Tags. single reports one inventory round, and rounds lets a
 * continuous inventory run before it stops it. The assertions fix the expected return codes,
 * memory contents and fallback values.
 */
package com.obrovik.usdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.SoundTool;
import com.rfid.transpacket.ReadTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs U1-U8 and the rules they rest on, through RfidManager as RFIDSDKManager creates it. */
@RunWith(RobolectricTestRunner.class)
public class RfidManagerTest {
    /**
     * A has TID A_TID and user data starting 11112222. B has a TID but no user data. A begins E200
     * and B begins 3008, which the mask, mix and LED tests use to pick out one of them.
     */
    static final String A = "E20000172211014418905555", A_TID = "E2801105200074C5D8B20A03";
    static final String B = "300833B2DDD9014000000001", B_TID = "E2003412013BF0000B3C8C20";
    /**
     * PWD is eight zeros and is passed wherever a test expects the default password to work.
     */
    static final String UID1 = "E00401000F123456", UID2 = "E004010011223344", PWD = "00000000";

    private RfidManager rm;

    @Before
    public void setUp() {
        // Each tag is written as epc:tid or epc:tid:user, with commas between tags. The 6B list
        // gives the UIDs in the order the inventory is expected to report them.
        System.setProperty("uhf.tags", A + ":" + A_TID + ":11112222," + B + ":" + B_TID);
        System.setProperty("uhf.tags6b", UID1 + "," + UID2);
        assertTrue(RFIDSDKManager.getInstance().connect());
        rm = RFIDSDKManager.getInstance().getRfidManager();
    }

    @After
    public void tearDown() {
        // Released after every test so that the next setUp connects again. u1 shows that
        // getInstance builds a new object after release.
        RFIDSDKManager.getInstance().release();
    }

    /** Collects "epc/mem" of each tag reported and the end of a continuous inventory. */
    static class Tags implements IRfidCallback, DataCallback {
        /**
         * Reports may arrive on threads other than the test's, so the list is synchronized.
         * Duplicates are kept here and removed by distinct.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch end = new CountDownLatch(1);

        @Override
        public void onInventoryTag(String epc, String mem, String rssi) {
            seen.add(epc + "/" + mem);
        }

        @Override
        public void onInventoryTag(ReadTag tag) {
            seen.add(tag.epcId + "/" + tag.memId);
        }

        @Override
        public void onInventoryTagEnd() {
            end.countDown();
        }

        /**
         * Copying a synchronized list iterates it, which needs a lock on the list itself. The
         * TreeSet also sorts the entries and drops repeats from several rounds.
         */
        TreeSet<String> distinct() {
            synchronized (seen) {
                return new TreeSet<>(seen);
            }
        }
    }

    private Tags registered() {
        Tags tags = new Tags();
        rm.registerCallback(tags);
        return tags;
    }

    /** Tags reported by a single round. */
    private TreeSet<String> single() {
        // A new Tags is made on each call, so reports sent to earlier registrations are not
        // counted. The set is read as soon as inventorySingle returns.
        Tags tags = registered();
        rm.inventorySingle();
        return tags.distinct();
    }

    /** Lets a continuous inventory run a few rounds, stops it with stop and waits for the end. */
    private static TreeSet<String> rounds(Tags tags, Runnable stop) throws InterruptedException {
        // Waits up to 200 x 10 ms, which is 2 s, for six reports (about three rounds of two tags),
        // then stops anyway. The end latch must fire within 5 s of the stop.
        for (int i = 0; i < 200 && tags.seen.size() < 6; i++) Thread.sleep(10);
        stop.run();
        assertTrue(tags.end.await(5, TimeUnit.SECONDS));
        return tags.distinct();
    }

    private static TreeSet<String> set(String... items) {
        return new TreeSet<>(Arrays.asList(items));
    }

    private static String words(int from, int count) {
        StringBuilder sb = new StringBuilder();
        // Each value becomes one 16-bit word of four hex digits, so words(1, 3) gives
        // 000100020003.
        for (int i = from; i < from + count; i++) sb.append(String.format("%04X", i));
        return sb.toString();
    }

    @Test
    public void u1PowerInitConnectDisconnectRelease() throws Exception {
        RFIDSDKManager m = RFIDSDKManager.getInstance();
        // Releases the connection that setUp opened, so the power and init calls act on a manager
        // that is not connected.
        m.release();
        m.isSupport53R(true);
        // The expected power result depends on isSupport53R: 3000 with it and 1500 without it.
        assertEquals(3000, m.power(true));
        m.isSupport53R(false);
        assertEquals(1500, m.power(true));
        m.enableScanHead(true);
        // A one-element array lets the lambda record the status. The latch makes the test wait up
        // to 10 s for the callback from init.
        boolean[] status = {false};
        CountDownLatch done = new CountDownLatch(1);
        m.init(s -> {
            status[0] = s;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(status[0]);
        assertTrue(m.getRfidManager().isConnected());
        assertTrue(m.disConnect());
        assertNull(m.getRfidManager());
        assertTrue(m.connect());
        RfidManager connected = m.getRfidManager();
        assertTrue(connected.isConnected());
        m.release();
        assertFalse(connected.isConnected());
        // After release, getInstance is expected to build a new manager.
        assertNotSame(m, RFIDSDKManager.getInstance());
    }

    @Test
    public void u2Inventory() throws Exception {
        // DataCallback first: the end of a run is told to IRfidCallback, then DataCallback
        Tags data = new Tags();
        rm.addDataCallback(data);
        rm.setQueryMode(2);
        assertEquals(0, rm.startRead());
        // Sixteen zeros pad the user data read in query mode 2 to six words. A's 11112222 plus the
        // zeros makes 24 hex digits, and B has only zeros.
        String zeros = "0000000000000000";
        assertEquals(set(A + "/11112222" + zeros, B + "/00000000" + zeros), rounds(data, rm::stopInventory));

        rm.setQueryMode(1);
        Tags tags = registered();
        assertEquals(0, rm.startInventory(1));
        // Query mode 1 is expected to report each EPC with its TID.
        assertEquals(set(A + "/" + A_TID, B + "/" + B_TID), rounds(tags, rm::stopInventory));

        rm.setQueryMode(0);
        // Query mode 0 is expected to report each EPC with an empty memory part.
        assertEquals(set(A + "/", B + "/"), single());
        Tags once = registered();
        rm.scanRfid();
        assertEquals(0, rm.inventoryOnce(0, 4, 0, 0, 10, 1));
        assertEquals(set(A + "/", B + "/"), once.distinct());
        Tags mix = registered();
        // The final E200 matches only A, so B is expected not to be reported.
        assertEquals(0, rm.inventoryOnceMix(0, 0, 0, 0, 1, new byte[0], 0, "E200"));
        assertEquals(set(A + "/" + A_TID), mix.distinct());
    }

    @Test
    public void u3TagMemoryByEpcAndTid() {
        // 40 words (160 hex digits) are written to bank 3 from word 0 and read back whole.
        String data = words(1, 40);
        assertEquals(0, rm.writeTag(A, PWD, 3, 0, data));
        assertEquals(data, rm.readTag(A, 3, 0, 40, PWD));
        // Reading six words of bank 2 by TID is expected to give back the TID itself.
        assertEquals(B_TID, rm.readDataByTid(B_TID, 2, 0, 6, PWD));
        assertEquals(0, rm.writeTagByTid(B_TID, 3, 0, PWD, "BEEF"));
        assertEquals("BEEF", rm.readDataByTid(B_TID, 3, 0, 1, PWD));
        assertEquals(0, rm.writeEpc(0, PWD, "ABCD0001"));
        assertEquals("ABCD0001", rm.findEpc("ABCD0001").epcId);
        assertEquals(0, rm.writeEpcString(PWD, A));
        assertEquals(A, rm.findEpc(A).epcId);
        // Three hex digits do not make a whole word, so the write is expected to fail with 255.
        assertEquals(255, rm.writeTag(A, PWD, 3, 0, "ABC"));
    }

    @Test
    public void u4LockKillProtectAuthenticate() {
        // Writes reserved memory from word 0 using the standard Gen2 layout. The first eight
        // digits are the kill password 87654321 and the next eight are the access password
        // 12345678, which lockTag and killTag use below.
        assertEquals(0, rm.writeTag(A, PWD, 0, 0, "8765432112345678"));
        assertEquals(0, rm.lockTag("12345678", A, 4, 2));
        // Once the tag is locked, the default password, a wrong password and the right password
        // are expected to give three different codes: 252, 253 and 0.
        assertEquals(252, rm.writeTag(A, PWD, 3, 0, "AAAA"));
        assertEquals(253, rm.writeTag(A, "11111111", 3, 0, "AAAA"));
        assertEquals(0, rm.writeTag(A, "12345678", 3, 0, "AAAA"));
        AuthRes auth = rm.authenticate(A, "12345678");
        assertEquals(0, auth.getCode());
        // A successful authenticate is expected to carry a 12-character response. A four-digit
        // password is expected to give 0xFF.
        assertEquals(12, auth.getResponse().length());
        assertEquals(0xFF, rm.authenticate(A, "1234").getCode());
        assertEquals(253, rm.killTag("00000001", A));
        assertEquals(0, rm.killTag("87654321", A));
        // A killed tag is expected to no longer be found.
        assertNull(rm.findEpc(A));

        // B gets the same layout: kill password CAFEBABE and access password ABCDEF01.
        assertEquals(0, rm.writeTagByTid(B_TID, 0, 0, PWD, "CAFEBABEABCDEF01"));
        assertEquals(0, rm.lockbyTID(0, B_TID, 4, 3, "ABCDEF01"));
        assertEquals(252, rm.writeTagByTid(B_TID, 3, 0, "ABCDEF01", "AAAA"));
        assertEquals(253, rm.protectedMode(B, 1, "00000001"));
        assertEquals(0, rm.protectedMode(B, 1, "ABCDEF01"));
        // While protected mode is on with the right password, B is expected to drop out of an
        // inventory round. Turning it off brings B back.
        assertTrue(single().isEmpty());
        assertEquals(0, rm.protectedMode(B, 0, "ABCDEF01"));
        assertEquals(set(B + "/"), single());
        assertEquals(0, rm.killTagByTid(0, B_TID, "CAFEBABE"));
        assertNull(rm.findEpc(B));
    }

    @Test
    public void u5ReaderSettings() {
        assertEquals(0, rm.setOutputPower(25));
        assertEquals(25, rm.getOutputPower());
        assertEquals(0, rm.setFrequencyRegion(1, 0, 19));
        RfidDate info = rm.getFrequencyRegion();
        assertEquals(1, info.getbtRegion());
        assertEquals(0, info.getbtFrequencyStart());
        assertEquals(19, info.getbtFrequencyEnd());
        assertEquals(25, info.getPower());
        assertEquals(0, rm.setScanInterval(200));
        assertEquals(200, rm.getScanInterval());
        // 200 is expected to be accepted, but 201 is expected to give 0xFF.
        assertEquals(0xFF, rm.setScanInterval(201));
        assertEquals(0, rm.setProfile(2));
        assertArrayEquals(new byte[]{2}, rm.getProfile());
        assertEquals(0, rm.setFocus(1));
        assertEquals(1, rm.getFocus());
        assertEquals(0, rm.setRange(20));
        assertEquals(20, rm.getRange());
        // 0x32, written as a 4-byte config value, is 50, and getRange is expected to report 50
        // afterwards.
        assertEquals(0, rm.setCfgParameter(0, 0x10, "00000032", 4));
        assertEquals(50, rm.getRange());
        assertEquals(0, rm.setDwellTime(10));
        assertEquals(10, rm.getDwellTime());
        byte[] ant = new byte[1];
        assertEquals(0, rm.setCheckAnt(1));
        assertEquals(0, rm.getCheckAnt(ant));
        assertEquals(1, ant[0]);
        assertEquals(0, rm.setBaudRate(115200));
        assertEquals(20, rm.measureReturnLoss(new byte[]{1}));
        assertEquals("1.0", rm.getFirmwareVersion());
        assertEquals("1.0", rm.getModuleFirmware());
        assertEquals("royalRay", rm.getModule());
        assertEquals("00000001", rm.getDeviceId());
        assertEquals("35", rm.getReaderTemperature());
        assertEquals(0x71, rm.getReaderType());
        assertEquals(2, rm.getModuleType());
        assertTrue(rm.isLive());
        assertEquals(0, rm.enableRF(false));
        // With RF off, no tag is expected to be found. Turning RF back on finds A again.
        assertNull(rm.findEpc(A));
        assertEquals(0, rm.enableRF(true));
        assertNotNull(rm.findEpc(A));
        assertEquals(0, rm.startSceneMode(1));
        rm.stopSceneMode();
        rm.enableLog(true);
    }

    @Test
    public void u6Iso18000_6B() {
        assertEquals(UID1, rm.iso180006BInventorySingle().getUid());
        List<String> uids = new ArrayList<>();
        for (Tag6B tag : rm.iso180006BInventory()) uids.add(tag.getUid());
        // The order is expected to follow the uhf.tags6b property.
        assertEquals(Arrays.asList(UID1, UID2), uids);
        // Eight hex digits are four bytes, written at address 8.
        assertEquals(0, rm.iso180006BWriteTag(UID1, 8, 4, "11223344"));
        assertEquals("11223344", rm.iso180006BReadTag(UID1, 8, 4));
        assertEquals(0, rm.iso180006BLockTag(UID1, 8));
        assertEquals(0, rm.iso180006BQueryLockTag(UID1, 8, 1));
        // After address 8 is locked, writing there is expected to give 252.
        assertEquals(252, rm.iso180006BWriteTag(UID1, 8, 1, "55"));
    }

    @Test
    public void u7LedTags() throws Exception {
        assertEquals(0, rm.lightUpLedTag(A, PWD, 1500));
        // An EPC that matches no tag is expected to give 251, and a zero duration is expected to
        // give -1.
        assertEquals(251, rm.lightUpLedTag("E200000000000000", PWD, 1500));
        assertEquals(-1, rm.lightUpLedTag(A, PWD, 0));
        Tags led = registered();
        // The first 16 hex digits of A are expected to select A alone.
        assertEquals(0, rm.startInventoryLed(0, Collections.singletonList(A.substring(0, 16))));
        assertEquals(set(A + "/"), rounds(led, rm::stopInventoryLed));
        Tags mix = registered();
        assertEquals(0, rm.startInventoryLedMix(1, Collections.singletonList("3008")));
        assertEquals(set(B + "/"), rounds(mix, rm::stopInventoryLed));
        // Mode 2 is expected to be refused with -1.
        assertEquals(-1, rm.startInventoryLed(2, Collections.singletonList("3008")));
    }

    @Test
    public void u8Sound() {
        Context context = RuntimeEnvironment.getApplication();
        // Before soundInit, soundPlay is expected to give -1.
        assertEquals(-1, rm.soundPlay());
        assertTrue(rm.soundInit(context));
        assertTrue(rm.soundPlay() > 0);
        SoundTool sound = SoundTool.getInstance();
        int index = sound.init(context);
        assertTrue(sound.playSound(index) > 0);
        sound.release();
        // release sets the pool to null, so playSound gives -1 after it.
        assertEquals(-1, sound.playSound(index));
    }

    @Test
    public void readAndWriteGoIn32WordBlocks() {
        // 75 words cross two 32-word block boundaries and must still read back whole.
        String data = words(0, 75);
        assertEquals(0, rm.writeTag(A, PWD, 3, 0, data));
        assertEquals(data, rm.readTag(A, 3, 0, 75, PWD));
        // USER holds 128 words: the blocks up to word 127 stay written, the 2-word rest fails
        String full = words(0x100, 130);
        assertEquals(252, rm.writeTag(A, PWD, 3, 0, full));
        // Words 96 to 127 are characters 384 to 512 of full, because each word takes four hex
        // digits.
        assertEquals(full.substring(384, 512), rm.readTag(A, 3, 96, 32, PWD));
        // a read whose last block fails gives nothing, not the blocks before it
        assertEquals(full.substring(256, 512), rm.readTag(A, 3, 64, 64, PWD));
        // 64 + 66 = 130, which runs past word 127.
        assertEquals("", rm.readTag(A, 3, 64, 66, PWD));
    }

    @Test
    public void fallbacksWhenStubThrowsOrIsReleased() {
        // Before release, a null command is expected to give -3. After release, the int methods
        // below give -2.
        assertEquals(-3, rm.sendCommand(null));
        rm.release();
        assertEquals("", rm.readTag(A, 3, 0, 1, PWD));
        assertEquals(-2, rm.writeTag(A, PWD, 3, 0, "AAAA"));
        assertEquals(-2, rm.getOutputPower());
        assertEquals(-2, rm.startSceneMode(1));
        assertFalse(rm.isConnected());
        assertNull(rm.getFrequencyRegion());
        assertNull(rm.readDataByTid(B_TID, 2, 0, 6, PWD));
        // The fallbacks differ by return type: empty string, null or unknown. getModuleType and
        // measureReturnLoss are expected to give -3 instead of -2.
        assertEquals("unknown", rm.getModule());
        assertNull(rm.authenticate(A, PWD));
        assertEquals(-3, rm.getModuleType());
        assertEquals(-3, rm.measureReturnLoss(new byte[]{1}));
    }

    @Test
    public void epcWritesPutThePcWordFirst() {
        // A's 24 hex digits are six words. The Gen2 PC word holds the EPC length in words in its
        // top five bits, so 6 << 11 = 0x3000.
        assertEquals("3000", ConvertUtils.getPC(A));
        assertEquals(0, rm.writeTagEpc(A, PWD, "1111222233334444"));
        // A four-word EPC gets PC 0x2000 (4 << 11). Five words read from word 1 of bank 1 are the
        // PC followed by the EPC.
        assertEquals("20001111222233334444", rm.readTag("1111222233334444", 1, 1, 5, PWD));
        assertEquals(0, rm.writeTagEpcByTid(A_TID, PWD, A));
        assertEquals("3000" + A, rm.readTag(A, 1, 1, 7, PWD));
        // An EPC of three hex digits is expected to be rejected with 255.
        assertEquals(255, rm.writeTagEpc(A, PWD, "111"));
    }

    @Test
    public void queryModesChooseTheMemoryReportedWithTheEpc() {
        rm.setQueryMode(1);
        assertEquals(set(A + "/" + A_TID, B + "/" + B_TID), single());
        rm.setQueryMode(2);
        assertTrue(single().contains(A + "/111122220000000000000000"));
        RfidParameter p = rm.getInventoryParameter();
        // Mode 2 is expected to read six words of bank 3.
        assertEquals(3, p.Memory);
        assertEquals(6, p.Length);
        rm.setQueryMode(3);
        assertEquals(2, rm.getInventoryParameter().IvtType);
        // 7 is stored and read back as given, while the inventory type is expected to stay at the
        // value mode 3 set.
        rm.setQueryMode(7);
        assertEquals(7, rm.getQueryMode());
        assertEquals(2, rm.getInventoryParameter().IvtType);
        rm.setQueryMode(0);
        assertEquals(set(A + "/", B + "/"), single());
    }

    @Test
    public void outputPowerStaysWithinTheLimit() {
        // 33 is the highest value expected to be accepted; 34 and -1 each give 255.
        assertEquals(255, rm.setOutputPower(34));
        assertEquals(255, rm.setOutputPower(-1));
        assertEquals(0, rm.setOutputPower(33));
        assertEquals(33, rm.getOutputPower());
    }

    @Test
    public void customRegionSpacingIsScaledByReaderType() {
        // Region 1 with spacing 250 and 10 channels from 915000 is expected to read back with band
        // 255.
        assertEquals(0, rm.setCustomRegion(1, 250, 10, 915000));
        CustomRegionBean region = rm.getCustomRegion();
        assertEquals(255, region.band[0]);
        assertEquals(250, region.FreSpace[0]);
        assertEquals(10, region.FreNum[0]);
        assertEquals(915000, region.StartFre[0]);
        // Spacing 100 is expected to give -3 and 61 channels to give -2. Spacing 1 with one
        // channel is expected to be accepted and kept.
        assertEquals(-3, rm.setCustomRegion(1, 100, 10, 915000));
        assertEquals(-2, rm.setCustomRegion(1, 250, 61, 915000));
        assertEquals(0, rm.setCustomRegion(1, 1, 1, 915000));
        assertEquals(1, rm.getCustomRegion().FreSpace[0]);
        try {
            // The reader type is changed through the property and then a reconnect. After that,
            // spacing 125 is expected to give -3 while 250 is kept.
            System.setProperty("uhf.readertype", "0x28");
            rm.disConnect();
            rm.connect();
            assertEquals(-3, rm.setCustomRegion(1, 125, 10, 915000));
            assertEquals(0, rm.setCustomRegion(1, 250, 10, 915000));
            assertEquals(250, rm.getCustomRegion().FreSpace[0]);
            System.setProperty("uhf.readertype", "0x50");
            rm.disConnect();
            rm.connect();
            // With reader type 0x50, the custom region is expected to be refused with 255 and read
            // back as null.
            assertEquals(255, rm.setCustomRegion(1, 250, 10, 915000));
            assertNull(rm.getCustomRegion());
        } finally {
            // Cleared in finally so that a failed assertion does not leave the changed reader type
            // in place for later tests.
            System.clearProperty("uhf.readertype");
        }
    }

    @Test
    public void masksSelectTagsByHexDigits() {
        // The mask 3008 is expected to select B alone. A three-digit mask of length 3 is expected
        // to be refused with 255.
        assertEquals(0, rm.addMask(1, 8, 4, "3008"));
        assertEquals(set(B + "/"), single());
        assertEquals(255, rm.addMask(1, 8, 3, "300"));
        assertEquals(0, rm.clearMask());
        // A config mask of E200 is expected to select A. After clearCfgMask, both tags are
        // expected to show again.
        assertEquals(0, rm.setCfgMask(1, 8, 4, "E200"));
        assertEquals(set(A + "/"), single());
        assertEquals(0, rm.clearCfgMask());
        assertEquals(set(A + "/", B + "/"), single());

        // Writes CAFE to the tag selected by the TID digits E2801105, which only A_TID begins
        // with.
        assertEquals(0, rm.maskWriteTag(3, "CAFE", 1, 0, 0, PWD, 2, 0, 8, "E2801105"));
        // Reads CAFE back through masks with different starts and lengths. The expected empty
        // results show that a length-7 mask and a wrong last digit each select nothing.
        assertEquals("CAFE", rm.maskReadTag(3, 1, 1, PWD, 2, 2, 6, "801105"));
        assertEquals("CAFE", rm.maskReadTag(3, 1, 1, PWD, 2, 0, 2, "E28"));
        assertEquals("", rm.maskReadTag(3, 1, 1, PWD, 2, 0, 7, "E280110"));
        assertEquals("", rm.maskReadTag(3, 1, 1, PWD, 2, 0, 8, "E2801106"));
    }

    @Test
    public void inventoryParameterKeepsUnsetValues() {
        RfidParameter p = new RfidParameter();
        p.QValue = 5;
        p.Password = "12345678";
        // A second set with a fresh RfidParameter is expected to keep QValue and Password from the
        // first set. Session is expected to be 1, Length 6 and the mask empty.
        rm.setInventoryParameter(p);
        rm.setInventoryParameter(new RfidParameter());
        RfidParameter read = rm.getInventoryParameter();
        assertEquals(5, read.QValue);
        assertEquals("12345678", read.Password);
        assertEquals(1, read.Session);
        assertEquals(6, read.Length);
        assertArrayEquals(new byte[0], read.MaskData);
    }
}
