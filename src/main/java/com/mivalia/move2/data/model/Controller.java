/*
 * Holds one controller's fields with plain getters and setters; TableControllers copies every
 * field to a row and back, so each one survives a save and reload.
 */
package com.mivalia.move2.data.model;

import com.mivalia.move2.Constants;

/**
 * A remote controller associated to a place; stored apart from the devices.
 */
public class Controller {

    private int mDeviceID;
    private int mDeviceHash;
    private byte[] mDmKey;
    private String mUuid;
    /**
     * Auth code and place id start at Constants.INVALID_VALUE, while device id and hash start at
     * 0, so a Controller that has not yet been filled shows that value only for the first two.
     */
    private long mAuthCode = Constants.INVALID_VALUE;
    private String mName;
    private int mPlaceID = Constants.INVALID_VALUE;
    private boolean mAssociated;
    /**
     * When the database was last shared with it, in ms; -1 means never.
     */
    private long mUpdateDate = -1;

    public Controller() {
    }

    public int getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(int deviceID) {
        mDeviceID = deviceID;
    }

    public int getDeviceHash() {
        return mDeviceHash;
    }

    public void setDeviceHash(int deviceHash) {
        mDeviceHash = deviceHash;
    }

    public byte[] getDmKey() {
        return mDmKey;
    }

    /**
     * The setter keeps the array it is given and the getter returns that same array, so a caller
     * who changes it afterwards also changes the stored key.
     */
    public void setDmKey(byte[] dmKey) {
        mDmKey = dmKey;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public long getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(long authCode) {
        mAuthCode = authCode;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getPlaceID() {
        return mPlaceID;
    }

    public void setPlaceID(int placeID) {
        mPlaceID = placeID;
    }

    public boolean isAssociated() {
        return mAssociated;
    }

    public void setAssociated(boolean associated) {
        mAssociated = associated;
    }

    public long getUpdateDate() {
        return mUpdateDate;
    }

    public void setUpdateDate(long updateDate) {
        mUpdateDate = updateDate;
    }
}
