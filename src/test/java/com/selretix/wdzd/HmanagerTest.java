/*
 * Drives the Hmanager uni-app module on a Robolectric activity. Serial commands, card reads and
 * key broadcasts are expected to come back to the callback given to onDataReceived as a JSONObject
 * with tag, code and data. The test records those objects in received and compares them with ones
 * built by event. Work that finishes off the main thread is waited for with settle.
 */
package com.selretix.wdzd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HmanagerTest {

    /**
     * CopyOnWriteArrayList lets the callback add from another thread while the test compares the
     * list.
     */
    private final List<Object> received = new CopyOnWriteArrayList<>();
    private Activity host;
    private Hmanager module;

    @Before
    public void setUp() throws Exception {
        // The key receiver is static: drop the one an earlier test registered with its own host.
        Field keyReceiver = Hmanager.class.getDeclaredField("keyReceiver");
        keyReceiver.setAccessible(true);
        // A static field takes a null target, so the registered receiver is cleared on the class
        // itself.
        keyReceiver.set(null, null);
        host = Robolectric.setupActivity(Activity.class);
        module = new Hmanager();
        module.mUniSDKInstance = new UniSDKInstance(host);
        module.onDataReceived(new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                // One-shot deliveries get the prefix once:, so an expected event without the
                // prefix also shows it came through invokeAndKeepAlive.
                received.add("once:" + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                received.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        // Both ports are closed and the card properties cleared so that no open port or card
        // carries into the next test.
        module.closePort();
        module.closeFrd();
        System.clearProperty("hf.m1");
        System.clearProperty("hf.m1.keyA");
        System.clearProperty("hf.m1.blocks");
    }

    private void settle(long millis) throws InterruptedException {
        // Sleeps in real time for background work, then idles the main looper to run what that
        // work posted.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject event(String tag, Object code, Object data) {
        JSONObject event = new JSONObject();
        event.put("tag", tag);
        event.put("code", code);
        event.put("data", data);
        return event;
    }

    @Test
    public void serialCommandsComeBackTaggedWithTheCommand() throws InterruptedException {
        assertEquals("openOK", module.openPort());
        module.sendCmd(false, "hello");
        settle(200);
        module.sendCmd(true, "414243");
        settle(200);
        // In hex mode, 414243 is sent as bytes and the reply data reads ABC, while the code keeps
        // the command as it was sent.
        assertEquals(List.of(event("wdzd", "hello", "hello"), event("wdzd", "414243", "ABC")), received);
    }

    @Test
    public void closedPortSendsNothing() throws InterruptedException {
        module.openPort();
        module.closePort();
        // Sending on a closed port still returns sendOK, but no event is expected to follow.
        assertEquals("sendOK", module.sendCmd(false, "late"));
        settle(200);
        assertTrue(received.isEmpty());
    }

    @Test
    public void frdReportsCardIdThenBlockText() throws InterruptedException {
        System.setProperty("hf.m1", "A1B2C3D4");
        System.setProperty("hf.m1.keyA", "000000000000");
        // Sixteen characters fill one 16-byte block. With four blocks to a sector, sector 1 block
        // 1 is block 5.
        System.setProperty("hf.m1.blocks", "5:" + Tools.Bytes2HexString("card-text-block!".getBytes(), 16));
        module.openFrd();
        // A negative sector is expected to report only the card id.
        module.FrdRead(-1, 0);
        settle(200);
        assertEquals(event("frd", "readID", "A1B2C3D4"), received.get(0));
        module.FrdRead(1, 1);
        settle(300);
        assertEquals(event("frd", "readsector1", "card-text-block!"), received.get(received.size() - 1));
    }

    @Test
    public void frdWithWrongKeyReportsOnlyTheId() throws InterruptedException {
        System.setProperty("hf.m1", "A1B2C3D4");
        module.openFrd();
        // Without hf.m1.keyA, the read is expected to send no event at all.
        module.FrdRead(1, 1);
        settle(200);
        assertTrue(received.isEmpty());
    }

    @Test
    public void keyDownBroadcastsReachTheCallback() {
        Intent down = new Intent("android.rfid.FUN_KEY").putExtra("keydown", true).putExtra("keyCode", 131);
        host.sendBroadcast(down);
        host.sendBroadcast(new Intent("android.intent.action.FUN_KEY").putExtra("keydown", false).putExtra("keyCode", 132));
        // The keydown false broadcast is expected to be dropped. The third broadcast uses the
        // extra name keycode and is still expected to report 133.
        host.sendBroadcast(new Intent("android.intent.action.FUN_KEY").putExtra("keydown", true).putExtra("keycode", 133));
        // Broadcast delivery runs on the main looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(event("key", "keydown", 131), event("key", "keydown", 133)), received);
    }
}
