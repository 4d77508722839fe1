/*
 * Runs the three RFID modules (RFIDSDKModule, RFIDSDKModuleBak and RFIDSDKModuleTID4or6) through
 * their public methods, then checks either the returned values or the answers gathered by Cb
 * callbacks. The simulated tags come from the uhf.tags system property, which is set before each
 * test. The reader manager and the sound tool are released after each test, together with the
 * uhf.readertype property that one test sets. Inventory answers arrive while the test waits, so
 * tests use Cb.await, idle and quiet, which sleep in real time and also run the Robolectric main
 * looper. The later tests pin single rules: answers before init, memory bank mapping, four-word
 * TID filtering, custom region checks and the hex helpers.
 */
package com.uni.rfidSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.util.SoundTool;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/** Jobs R1-R3 and the module rules they rest on, with each module called as the uni-app host calls it. */
@RunWith(RobolectricTestRunner.class)
public class RFIDSDKModulesTest {
    /**
     * Tests find tags by these exact strings, so changing one means changing the expected values
     * in every test below.
     */
    static final String A = "E20000172211014418905555", A_TID = "E20060031234567890ABCDEF";
    /**
     * Used as the password for every read and write until lockTag in r1 makes it fail for A's user
     * bank.
     */
    static final String B = "300833B2DDD9014000000001", B_TID = "E28011602000ABCD12345678", PWD = "00000000";

    @Before
    public void setUp() {
        // Entries are comma separated as epc:tid with an optional third field of user data; A's
        // 11112222 is what a two-word read of bank 3 returns in r1 and r2, while B has none.
        System.setProperty("uhf.tags", A + ":" + A_TID + ":11112222," + B + ":" + B_TID);
    }

    @After
    public void tearDown() {
        // Only setCustomRegionChecksItsArguments sets it; it is cleared here so that later
        // connects do not see it.
        System.clearProperty("uhf.readertype");
        // Both are reached through getInstance and so outlive a single test; each test releases
        // them here.
        RFIDSDKManager.getInstance().release();
        SoundTool.getInstance().release();
    }

    /** A script callback: records what the module hands to script code. */
    static class Cb implements UniJSCallback {
        /**
         * Reports can arrive while the test thread sleeps, so the list is synchronized, and tags()
         * iterates it under the list's own lock.
         */
        final List<Object> got = Collections.synchronizedList(new ArrayList<>());

        /**
         * Both invoke forms are recorded alike, so a test cannot tell a kept-alive answer from a
         * one-shot one.
         */
        @Override
        public void invoke(Object data) {
            got.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            got.add(data);
        }

        /** The n-th value, waiting up to 5 s for it while the main looper runs. */
        Object await(int n) throws InterruptedException {
            // 500 rounds of 10 ms give the 5 s limit; each round also runs the main-looper tasks,
            // so answers posted to the main thread get delivered.
            for (int i = 0; i < 500 && got.size() < n; i++) idle(10);
            assertTrue("callback " + n + " of " + got, got.size() >= n);
            return got.get(n - 1);
        }

        /** "epc/data" of the tags reported. */
        List<String> tags() {
            List<String> out = new ArrayList<>();
            synchronized (got) {
                // Every entry must be a JSONObject, or the cast throws ClassCastException. In
                // these tests the data field carries the tag's TID.
                for (Object o : got) out.add(((JSONObject) o).getString("epc") + "/" + ((JSONObject) o).getString("data"));
            }
            return out;
        }

        /** The result code of each answer, an int or a JSON code. */
        List<String> codes() {
            List<String> out = new ArrayList<>();
            // An int answer, such as the -1 from startInventory in r3, becomes "-1" through
            // String.valueOf, so both kinds of answer compare as strings.
            for (Object o : got) out.add(o instanceof JSONObject ? ((JSONObject) o).getString("code") : String.valueOf(o));
            return out;
        }
    }

    static void idle(long ms) throws InterruptedException {
        // Sleeps for real so the reader's own threads make progress, then advances Robolectric's
        // main looper by the same time so the tasks due in it run.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits until no tag has come for 200 ms: the reader has ended the round it was in when the
     * module reported the end, so a single inventory is neither refused nor joined by that round.
     */
    static void quiet(Cb tags) throws InterruptedException {
        // Starting at -1 forces at least one 200 ms round. For example, sizes of 7, 9 and 9 read
        // at the three checks end the loop after two waits.
        for (int seen = -1; seen != tags.got.size(); ) {
            seen = tags.got.size();
            idle(200);
        }
    }

    static <T extends UniModule> T host(T module) {
        // Gives the module a host instance built on a fully set-up Robolectric activity before any
        // module method is called.
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        return module;
    }

    static String code(Object answer) {
        // Only for JSON answers; an int answer would throw ClassCastException here.
        return ((JSONObject) answer).getString("code");
    }

    static TreeSet<String> set(String... items) {
        // A TreeSet makes the comparison ignore order and repeats, since inventory reports the
        // same tags again and again.
        return new TreeSet<>(Arrays.asList(items));
    }

    @Test
    public void r1RfidSdkModule() throws Exception {
        RFIDSDKModule m = host(new RFIDSDKModule());
        Cb power = new Cb(), init = new Cb(), tags = new Cb(), end = new Cb();
        m.power(true, power);
        assertEquals(true, power.await(1));
        m.init(init);
        assertEquals(true, init.await(1));
        m.onInventoryTag(tags);
        m.onInventoryTagEnd(end);
        m.setQueryMode(1);
        assertEquals(0, m.startInventory(1));
        // Four reports from only two tags mean at least one tag was reported twice, so inventory
        // ran past its first pass before it is stopped.
        tags.await(4);
        assertEquals(0, m.stopInventory());
        // This module's end callback gets an empty string, not a JSON object.
        assertEquals("", end.await(1));
        assertEquals(set(A + "/" + A_TID, B + "/" + B_TID), new TreeSet<>(tags.tags()));

        // Bank 3 from word 0 for 2 words is 8 hex digits, which is A's listed user data, 11112222.
        assertEquals("11112222", m.readTag(A, 3, 0, 2, PWD));
        assertEquals(0, m.writeTagByTid(B_TID, 3, 0, PWD, "BEEF"));
        assertEquals("BEEF", m.readDataByTid(B_TID, 3, 0, 1, PWD));
        // Changes A's EPC, which findEpc then finds. The next write through A's TID sets the EPC
        // back to A, so the later calls by A still reach the tag.
        assertEquals(0, m.writeTagEpc(A, PWD, "1111222233334444"));
        assertEquals("1111222233334444", m.findEpc("1111222233334444").epcId);
        assertEquals(0, m.writeTagEpcByTid(A_TID, PWD, A));
        // Bank 0 gets 87654321 followed by 12345678. The lock and the second user write below pass
        // 12345678, and killTag passes 87654321.
        assertEquals(0, m.writeTag(A, PWD, 0, 0, "8765432112345678"));
        assertEquals(0, m.lockTag("12345678", A, 4, 2));
        // After the lock, writing A's user bank with PWD fails, while the same write with 12345678
        // succeeds.
        assertTrue(m.writeTag(A, PWD, 3, 0, "CCCC") != 0);
        assertEquals(0, m.writeTag(A, "12345678", 3, 0, "CCCC"));
        assertEquals(0, m.killTag("87654321", A));
        // A killed tag is no longer found by its EPC.
        assertNull(m.findEpc(A));
        // The same sequence for B, addressed only by TID: CAFEBABE is passed to killTagByTid, and
        // ABCDEF01 to lockbyTID.
        assertEquals(0, m.writeTagByTid(B_TID, 0, 0, PWD, "CAFEBABEABCDEF01"));
        assertEquals(0, m.lockbyTID(0, B_TID, 4, 3, "ABCDEF01"));
        assertEquals(0, m.killTagByTid(0, B_TID, "CAFEBABE"));
        assertNull(m.findEpc(B));

        assertEquals(0, m.setOutputPower(25));
        assertEquals(25, m.getOutputPower());
        assertEquals(0, m.setRange(20));
        assertEquals(20, m.getRange());
        // soundPlay answers a positive value while the sound is loaded, and -1 once soundRelease
        // has run.
        int sound = m.soundInit();
        assertTrue(m.soundPlay(sound) > 0);
        m.soundRelease();
        assertEquals(-1, m.soundPlay(sound));

        assertTrue(m.disconnect());
        // While disconnected, the power getter answers -1.
        assertEquals(-1, m.getOutputPower());
        assertTrue(m.connect());
        assertTrue(m.isConnected());
        m.release();
        assertFalse(m.isConnected());
        // After release, the module reports itself not connected and its firmware version as an
        // empty string.
        assertEquals("", m.getFirmwareVersion());
    }

    @Test
    public void r2RfidSdkModuleBak() throws Exception {
        RFIDSDKModuleBak m = host(new RFIDSDKModuleBak());
        Cb init = new Cb(), datas = new Cb(), end = new Cb(), single = new Cb(), r = new Cb();
        // This module answers with JSON objects whose code field is a string, with "0" for
        // success.
        m.initRFID(init);
        assertEquals("0", code(init.await(1)));
        m.registerCallbackDatas(datas);
        m.registerCallbackInventoryEnd(end);
        m.setQueryMode(1, r);
        assertEquals(0, m.startInventory(1, r));
        datas.await(4);
        m.stopInventory();
        // Here the end callback gets a JSON object carrying a msg, unlike RFIDSDKModule's empty
        // string.
        assertEquals("Inventory end", ((JSONObject) end.await(1)).getString("msg"));
        assertEquals(set(A + "/" + A_TID, B + "/" + B_TID), new TreeSet<>(datas.tags()));
        quiet(datas);
        assertEquals(0, m.inventorySingle(single));
        single.await(1);
        // The single inventory reports A only, although B is listed among the tags too.
        assertEquals(Collections.singletonList(A + "/" + A_TID), single.tags());

        // r ends up with nine answers in call order. setQueryMode and startInventory fill entries
        // 0 and 1, so the three reads land at 2, 4 and 6 between the writes, and getPower lands at
        // 8.
        m.readTag(A, 3, 0, 2, PWD, r);
        m.writeTag(A, 3, 0, PWD, "AAAABBBB", r);
        m.readTag(A, 3, 0, 2, PWD, r);
        m.writeTagByTid(B_TID, 3, 0, 1, PWD, "BEEF", r);
        // Reads one word of B by its EPC, which was just written through B's TID.
        m.readTag(B, 3, 0, 1, PWD, r);
        m.setPower(25, r);
        m.getPower(r);
        assertEquals(Arrays.asList("0", "0", "0", "0", "0", "0", "0", "0", "0"), r.codes());
        assertEquals("11112222", ((JSONObject) r.got.get(2)).getString("data"));
        assertEquals("AAAABBBB", ((JSONObject) r.got.get(4)).getString("data"));
        assertEquals("BEEF", ((JSONObject) r.got.get(6)).getString("data"));
        // getPower puts the power in msg as a string, not in data.
        assertEquals("25", ((JSONObject) r.got.get(8)).getString("msg"));
        m.disconnect();
        m.getPower(r);
        // Once disconnected, the module answers -10, the same code it gives before init.
        assertEquals("-10", code(r.got.get(9)));
        m.release();
    }

    @Test
    public void r3RfidSdkModuleTid4or6() throws Exception {
        RFIDSDKModuleTID4or6 m = host(new RFIDSDKModuleTID4or6());
        Cb init = new Cb(), datas = new Cb(), end = new Cb(), single = new Cb(), r = new Cb();
        m.initRFID(init);
        assertEquals("0", code(init.await(1)));
        m.registerCallbackDatas(datas);
        m.registerCallbackInventoryEnd(end);
        // No setQueryMode call is made first; the callback gets the plain int -1, yet tag reports
        // still arrive below.
        m.startInventory(1, r);
        assertEquals(-1, r.await(1));
        // 6 words (600 ms), 4 words (800 ms), then 6 words again
        String tid16 = A + "/" + A_TID.substring(0, 16);
        // Waits up to 3 s (300 rounds of 10 ms) for A's first report with a four-word TID, that
        // is, the first 16 hex digits of A_TID.
        for (int i = 0; i < 300 && !datas.tags().contains(tid16); i++) idle(10);
        // first4 marks the start of the four-word phase; every earlier report came in the six-word
        // phase.
        int first4 = datas.tags().indexOf(tid16);
        List<String> sofar = datas.tags();
        // sofar is re-read each round, and the loop runs while the newest report is still a
        // four-word one, so it ends once some other report follows, or after 3 s.
        for (int i = 0; i < 300 && sofar.lastIndexOf(tid16) == sofar.size() - 1; i++, sofar = datas.tags()) idle(10);
        m.stopInventory();
        assertEquals("Inventory end", ((JSONObject) end.await(1)).getString("msg"));
        List<String> seen = datas.tags();
        // first4 above 0 shows that reports came before the four-word phase, and B among them
        // shows B was read with its full TID.
        assertTrue(first4 > 0);
        assertTrue(seen.subList(0, first4).contains(B + "/" + B_TID));
        // B never appears with a shortened TID: its TID starts with E2801160, which
        // fourWordTidsNeedAListedPrefix shows is dropped for 16-digit TIDs.
        assertEquals(set(A + "/" + A_TID, B + "/" + B_TID, tid16), new TreeSet<>(seen));
        // The report right after the last four-word one carries a full TID, showing that the
        // six-word phase came back.
        assertTrue(set(A + "/" + A_TID, B + "/" + B_TID).contains(seen.get(seen.lastIndexOf(tid16) + 1)));

        quiet(datas);
        m.inventorySingle(single);
        single.await(1);
        assertEquals(1, single.got.size());
        assertEquals(A, ((JSONObject) single.got.get(0)).getString("epc"));

        // This writeTag takes a word count before the password, unlike RFIDSDKModuleBak's. r
        // already holds startInventory's -1 at index 0, so the reads land at 2 and 4 and getPower
        // at 6.
        m.writeTag(A, 3, 0, 2, PWD, "AAAABBBB", r);
        m.readTag(A, 3, 0, 2, PWD, r);
        m.writeTagByTid(B_TID, 3, 0, 1, PWD, "BEEF", r);
        m.readTag(B, 3, 0, 1, PWD, r);
        m.setPower(25, r);
        m.getPower(r);
        assertEquals(Arrays.asList("-1", "0", "0", "0", "0", "0", "0"), r.codes());
        assertEquals("AAAABBBB", ((JSONObject) r.got.get(2)).getString("data"));
        assertEquals("BEEF", ((JSONObject) r.got.get(4)).getString("data"));
        assertEquals("25", ((JSONObject) r.got.get(6)).getString("msg"));
        m.disconnect();
        m.release();
    }

    @Test
    public void beforeInitTheModulesAnswerMinusOneOrMinusTen() {
        RFIDSDKModule m = host(new RFIDSDKModule());
        // Without connect or init, RFIDSDKModule answers -1 to commands, an empty string to reads,
        // null for the region and "unknown" for the module firmware.
        assertEquals(-1, m.startInventory(1));
        assertEquals(-1, m.writeTag(A, PWD, 3, 0, "AAAA"));
        assertEquals("", m.readTag(A, 3, 0, 2, PWD));
        assertNull(m.getFrequencyRegion());
        assertFalse(m.isConnected());
        assertEquals(-1, m.setCustomRegion(1, 150, 1, 915000));
        assertEquals("unknown", m.getModuleFirmware());
        // The other two modules answer -10 through the callback for each of the eight calls, and
        // startInventory and inventorySingle also return it; eight calls giving exactly eight
        // answers means no call answers twice or not at all.
        Cb bak = new Cb(), tid = new Cb();
        RFIDSDKModuleBak b = host(new RFIDSDKModuleBak());
        b.setQueryMode(1, bak);
        assertEquals(-10, b.startInventory(1, bak));
        assertEquals(-10, b.inventorySingle(bak));
        b.readTag(A, 3, 0, 2, PWD, bak);
        b.writeTag(A, 3, 0, PWD, "AAAA", bak);
        b.writeTagByTid(A_TID, 3, 0, 1, PWD, "AAAA", bak);
        b.setPower(25, bak);
        b.getPower(bak);
        assertEquals(Collections.nCopies(8, "-10"), bak.codes());
        RFIDSDKModuleTID4or6 t = host(new RFIDSDKModuleTID4or6());
        t.setQueryMode(1, tid);
        t.startInventory(1, tid);
        t.inventorySingle(tid);
        t.readTag(A, 3, 0, 2, PWD, tid);
        t.writeTag(A, 3, 0, 1, PWD, "AAAA", tid);
        t.writeTagByTid(A_TID, 3, 0, 1, PWD, "AAAA", tid);
        t.setPower(25, tid);
        t.getPower(tid);
        assertEquals(Collections.nCopies(8, "-10"), tid.codes());
    }

    @Test
    public void memBanksOneToThreePassOthersBecomeZero() throws Exception {
        RFIDSDKModuleBak b = host(new RFIDSDKModuleBak());
        RFIDSDKModuleTID4or6 t = host(new RFIDSDKModuleTID4or6());
        Cb init = new Cb(), r = new Cb();
        // Both modules use the same init callback, so the second init is awaited as answer 2.
        b.initRFID(init);
        init.await(1);
        t.initRFID(init);
        init.await(2);
        // Bank 1 from word 2 for six words gives A's EPC, bank 2 gives A_TID, and bank 3 gives the
        // user data; both A and A_TID are 24 hex digits, that is, six words each.
        b.readTag(A, 1, 2, 6, PWD, r);
        b.readTag(A, 2, 0, 6, PWD, r);
        b.readTag(A, 3, 0, 2, PWD, r);
        // Bank 5 is outside 1 to 3 and is taken as bank 0: four words, all zeros here.
        b.readTag(A, 5, 0, 4, PWD, r);
        // Bank 7 likewise becomes bank 0. The write answers 0 with no data, and the following read
        // of bank 0 returns what was written.
        t.writeTag(A, 7, 0, 2, PWD, "11111111", r);
        t.readTag(A, 0, 0, 2, PWD, r);
        // A start at word 300 fails with code -2 and empty data.
        b.readTag(A, 3, 300, 2, PWD, r);
        assertEquals(Arrays.asList("0", "0", "0", "0", "0", "0", "-2"), r.codes());
        List<String> data = new ArrayList<>();
        for (Object o : r.got) data.add(((JSONObject) o).getString("data"));
        assertEquals(Arrays.asList(A, A_TID, "11112222", "0000000000000000", null, "11111111", ""), data);
    }

    @Test
    public void fourWordTidsNeedAListedPrefix() throws Exception {
        RFIDSDKModuleTID4or6 m = host(new RFIDSDKModuleTID4or6());
        Cb init = new Cb(), datas = new Cb();
        m.initRFID(init);
        init.await(1);
        m.registerCallbackDatas(datas);
        // Calls the inner listener directly, as the reader would, so each TID is checked without
        // running an inventory.
        RFIDSDKModuleTID4or6.RegisterCall call = m.new RegisterCall();
        // Each TID here is 16 hex digits, four words long. Only the first five prefixes are
        // reported; E2801160 and E2006005 are dropped.
        for (String tid : new String[]{"E2006003", "E2006004", "E282403B", "E282402D", "E200B080", "E2801160", "E2006005"}) {
            call.onInventoryTag(A, tid + "AAAABBBB", "60");
        }
        // TIDs that are not 16 digits long pass whatever their prefix: the empty, 10-digit and
        // 24-digit ones all come through.
        call.onInventoryTag(A, "", "60");
        call.onInventoryTag(A, "E2801160AA", "60");
        call.onInventoryTag(A, "E2801160AAAABBBBCCCCDDDD", "60");
        List<String> data = new ArrayList<>();
        // Strips the EPC and the slash, so only the reported TIDs are compared, in arrival order.
        for (String tag : datas.tags()) data.add(tag.substring(A.length() + 1));
        assertEquals(Arrays.asList("E2006003AAAABBBB", "E2006004AAAABBBB", "E282403BAAAABBBB", "E282402DAAAABBBB",
                "E200B080AAAABBBB", "", "E2801160AA", "E2801160AAAABBBBCCCCDDDD"), data);
    }

    @Test
    public void setCustomRegionChecksItsArguments() {
        RFIDSDKModule m = host(new RFIDSDKModule());
        // connect alone, without init, is enough for the region calls here.
        assertTrue(m.connect());
        // Each of these answers 0xff: a zero fourth or third argument, a second argument of 0 or
        // 100, or a third argument of 61.
        assertEquals(0xff, m.setCustomRegion(1, 150, 1, 0));
        assertEquals(0xff, m.setCustomRegion(1, 150, 0, 915000));
        assertEquals(0xff, m.setCustomRegion(1, 0, 1, 915000));
        assertEquals(0xff, m.setCustomRegion(1, 150, 61, 915000));
        assertEquals(0xff, m.setCustomRegion(1, 100, 1, 915000));
        // 150 with a third argument of 1 is accepted and read back in FreSpace[0].
        assertEquals(0, m.setCustomRegion(1, 150, 1, 915000));
        assertEquals(150, m.getCustomRegion().FreSpace[0]);
        // on top of the adapter's own 125 kHz steps
        assertEquals(0, m.setCustomRegion(1, 150 * 125, 10, 915000));
        // 150 * 125 is 18750; with a third argument of 10 it is accepted and stored as given.
        assertEquals(150 * 125, m.getCustomRegion().FreSpace[0]);
        // The reader type takes effect on the next connect. After it, the call that passed before
        // answers 0xff, and no custom region can be read back.
        System.setProperty("uhf.readertype", "0x30");
        m.disconnect();
        assertTrue(m.connect());
        assertEquals(0xff, m.setCustomRegion(1, 150, 1, 915000));
        assertNull(m.getCustomRegion());
    }

    @Test
    public void hexHelpers() {
        // The helpers need no host or connection, so the module is used without host().
        RFIDSDKModule m = new RFIDSDKModule();
        // Hex digits are read in either case. An odd digit count such as 414 gives an empty
        // string, and so does null.
        assertEquals("Hello", m.hexToASCII("48656c6C6F"));
        assertEquals("", m.hexToASCII(null));
        assertEquals("", m.hexToASCII("414"));
        // Output is upper-case hex with two digits per byte, so 10 becomes 0A and -1 becomes FF.
        assertEquals("48656C6C6F", m.asciiToHex("Hello"));
        assertEquals("", m.asciiToHex(null));
        assertEquals("0AFF", m.bytes2HexString(new byte[]{10, -1}));
        assertEquals("", m.bytes2HexString(new byte[0]));
        // The input is split on spaces into one byte per token, and the non-hex token zz gives 0.
        assertArrayEquals(new byte[]{10, -1, 0, 0}, m.stringToByteArray("0A FF zz 01"));
        // A has 24 hex digits, six words, and 0x3000 holds 6 in its top five bits (00110). An
        // empty EPC gives an empty string.
        assertEquals("3000", m.calcForPC(A));
        assertEquals("", m.calcForPC(""));
        // The values come back unsigned in an int array, so AB is 171 rather than the byte -85.
        assertArrayEquals(new int[]{0xab, 0x12}, RFIDSDKModule.hexStringToBytes("AB12"));
    }
}
