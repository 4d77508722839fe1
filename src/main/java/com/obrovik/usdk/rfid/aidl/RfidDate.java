/*
 * Plain holder for what getFrequencyRegion returns: six private fields, each with a getter and
 * setter and no checks. Each value is what the last setter stored, with bytes starting at 0 and
 * version at null.
 */
package com.obrovik.usdk.rfid.aidl;

/**
 * Reader information: region, antenna, frequency range, firmware version and output power.
 */
public class RfidDate {
    /**
     * Bytes are signed in Java, so a reader value above 127 reads back negative here; & 0xFF gives
     * 0 to 255.
     */
    private byte btRegion;
    private byte btWorkAntenna;
    private byte btFrequencyStart;
    private byte btFrequencyEnd;
    private String version;
    private byte power;

    public byte getbtRegion() {
        return btRegion;
    }

    public void setbtRegion(byte btRegion) {
        this.btRegion = btRegion;
    }

    public byte getbtWorkAntenna() {
        return btWorkAntenna;
    }

    public void setbtWorkAntenna(byte btWorkAntenna) {
        this.btWorkAntenna = btWorkAntenna;
    }

    public byte getbtFrequencyStart() {
        return btFrequencyStart;
    }

    public void setbtFrequencyStart(byte btFrequencyStart) {
        this.btFrequencyStart = btFrequencyStart;
    }

    public byte getbtFrequencyEnd() {
        return btFrequencyEnd;
    }

    public void setbtFrequencyEnd(byte btFrequencyEnd) {
        this.btFrequencyEnd = btFrequencyEnd;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public byte getPower() {
        return power;
    }

    public void setPower(byte power) {
        this.power = power;
    }
}
