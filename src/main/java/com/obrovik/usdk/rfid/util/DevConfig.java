package com.obrovik.usdk.rfid.util;

/**
 * The reader module's serial port and baud rate.
 */
public class DevConfig {
    /**
     * Public and not final, so callers may change the port and rate before connecting.
     */
    public static String dev = "/dev/ttyHSL0";
    public static int BaudRate = 115200;
}
