/*
 * Holds what a scan tells about one unassociated device: uuid, signal strength, hash and time to
 * live, plus the appearance once reported. While no appearance is known, getName gives null and
 * getAppearance gives Constants.INVALID_VALUE. updated stamps the time the device was last heard.
 */
package com.mivalia.move2.data.model.devices;

import com.mivalia.move2.Constants;

/**
 * A device heard while scanning for unassociated devices.
 */
public class ScanDevice {

    public String uuid;
    public int rssi;
    public int ttl;
    public int uuidHash;
    public AppearanceDevice appearance;
    /**
     * Constants.INVALID_VALUE: associate without authentication.
     */
    private long mAuthCode = Constants.INVALID_VALUE;
    /**
     * Wall-clock ms from System.currentTimeMillis, set by the constructor and again by each
     * updated call.
     */
    private long mLastSeen;

    public ScanDevice(String uuid, int rssi, int uuidHash, int ttl) {
        this.uuid = uuid;
        this.rssi = rssi;
        this.uuidHash = uuidHash;
        this.ttl = ttl;
        updated();
    }

    public int getUuidHash() {
        return uuidHash;
    }

    public boolean hasAppearance() {
        return appearance != null;
    }

    public void setAppearance(AppearanceDevice appearance) {
        this.appearance = appearance;
    }

    public AppearanceDevice getAppearanceDevice() {
        return appearance;
    }

    public int getAppearance() {
        return appearance == null ? Constants.INVALID_VALUE : appearance.getAppearanceType();
    }

    public String getName() {
        return appearance == null ? null : appearance.getShortName();
    }

    public long getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(long authCode) {
        mAuthCode = authCode;
    }

    /**
     * Marks the device as heard just now.
     */
    public void updated() {
        mLastSeen = System.currentTimeMillis();
    }
}
