/*
 * Starts ISO15693Activity under Robolectric, once with the hf.iso15693 system property set and
 * once without it, and checks what the activity logs.
 */
package com.lanletix.hf.demo;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ISO15693ActivityTest {

    @After
    public void clearField() {
        // System properties last for the whole JVM, so the UID is cleared after each test to keep
        // noCardDoesNothing from seeing it.
        System.clearProperty("hf.iso15693");
    }

    @Test
    public void readsThenWritesBlockZero() {
        System.setProperty("hf.iso15693", "E004010012345678");
        Robolectric.setupActivity(ISO15693Activity.class);
        // The first rData log is expected to be eight zero hex digits, which is four bytes.
        assertEquals("00000000", ShadowLog.getLogsForTag("rData").get(0).msg);
        // The log tag ends with a space and has to be matched exactly.
        assertEquals("0", ShadowLog.getLogsForTag("write flag ").get(0).msg);
    }

    @Test
    public void noCardDoesNothing() {
        Robolectric.setupActivity(ISO15693Activity.class);
        assertEquals(0, ShadowLog.getLogsForTag("write flag ").size());
    }
}
