package com.lanletix.hf.demo;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void clearField() {
        System.clearProperty("hf.m1");
    }

    @Test
    public void searchAppendsUid() {
        System.setProperty("hf.m1", "A1B2C3D4");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("UID:A1B2C3D4\n", ((EditText) activity.findViewById(R.id.edit_tips)).getText().toString());
    }
}
