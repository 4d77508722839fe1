package com.obrovik.usdk.bean;

/**
 * Custom frequency region. Each field is a one-element array the reader fills in.
 */
public class CustomRegionBean {
    /**
     * Values sit at index 0. setCustomRegion takes the same four as plain ints.
     */
    public int[] band = new int[1];
    public int[] FreSpace = new int[1];
    public int[] FreNum = new int[1];
    public int[] StartFre = new int[1];
}
