/*
 * Drives MainActivity through its buttons under Robolectric and reads back the text it appends to
 * edit_tips. Card data comes from the hf.m1 system properties, which are set before the activity
 * is built. The polling tests sleep in real time and then idle the main looper, so posted updates
 * land before the text is compared.
 */
package com.lanletix.hf.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void clearField() {
        // All three properties are cleared because system properties outlive a test and would
        // carry a card or key into the next one.
        System.clearProperty("hf.m1");
        System.clearProperty("hf.m1.keyB");
        System.clearProperty("hf.m1.blocks");
    }

    private MainActivity open(String uid) {
        // With a null UID no property is set, so the activity starts with no card.
        if (uid != null) {
            System.setProperty("hf.m1", uid);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String tips() {
        return ((EditText) activity.findViewById(R.id.edit_tips)).getText().toString();
    }

    @Test
    public void searchAppendsUid() {
        open("A1B2C3D4");
        click(R.id.btn_search);
        assertEquals("UID:A1B2C3D4\n", tips());
    }

    @Test
    public void searchWithoutCardAddsNothing() {
        open(null);
        click(R.id.btn_search);
        click(R.id.btn_auth);
        assertEquals("", tips());
    }

    @Test
    public void authReadWriteBlockOne() {
        open("A1B2C3D4");
        click(R.id.btn_search);
        click(R.id.btn_auth);
        click(R.id.btn_read);
        click(R.id.btn_write);
        click(R.id.btn_read);
        assertEquals("UID:A1B2C3D4\n认证状态:0\nReadData:00000000000000000000000000000000\n写入状态:0\n"
                + "ReadData:11112222333344445555666677778888\n", tips());
    }

    @Test
    public void wrongKeyLeavesBlockUnreadable() {
        // Key B is set to something other than the default. The expected text shows status -1 for
        // both auth and write, with no ReadData line between them.
        System.setProperty("hf.m1.keyB", "A0A1A2A3A4A5");
        open("A1B2C3D4");
        click(R.id.btn_search);
        click(R.id.btn_auth);
        click(R.id.btn_read);
        click(R.id.btn_write);
        assertEquals("UID:A1B2C3D4\n认证状态:-1\n写入状态:-1\n", tips());
    }

    @Test
    public void pollingReadStopsAtFirstOtherBlock() throws InterruptedException {
        // Only block 4 is given data. The expected text holds one sector 1 auth line and one read
        // of block 4, and the success sound must have played.
        System.setProperty("hf.m1.blocks", "4:0102030405060708090A0B0C0D0E1234");
        open("A1B2C3D4");
        click(R.id.btn_read120);
        // One pass takes about 200 ms; a loop that went on would post again 700 ms later.
        Thread.sleep(1500);
        // Runs the UI updates that the polling pass posted to the main looper during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("UID:A1B2C3D4\n认证扇区1:认证状态:0\n读块：4数据：0102030405060708090A0B0C0D0E1234\n", tips());
        assertTrue(shadowOf(Util.sp).wasResourcePlayed(R.raw.pawdsuccess));
    }

    @Test
    public void pollingReadEndsWhenActivityIsDestroyed() throws InterruptedException {
        open("A1B2C3D4");
        click(R.id.btn_read120);
        Thread.sleep(300);
        controller.pause().stop().destroy();
        // The pass under way may still post; after it the loop must not go on.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // This snapshot is taken after the last pass has posted. If the text is unchanged 1.5 s
        // later, no further pass ran after destroy.
        String tips = tips();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tips, tips());
    }
}
