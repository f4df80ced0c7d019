/*
 * Base record of one stored mesh device: identity, keys, supported models, group slots, place link
 * and the Move status fields. Subclasses add only getType and their own state. Everything here is
 * plain get/set except two parts: getModelsSupported expands the two model bitmaps into model
 * numbers, and setNumGroups resizes the group slots.
 */
package com.mivalia.move2.data.model.devices;

import com.mivalia.move2.Constants;
import com.mivalia.move2.ui.utils.ApplicationUtils;
import com.mivalia.move2.utils.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A mesh device of a place, as stored in the devices table. The subclass, picked by
 * DeviceFactory from the appearance, gives the type: 0 unknown, 1 light, 2 temperature,
 * 3 lock, 4 sensor, 5 Move. The Move fields (direction .. automations) live here because rows are read
 * into Device.
 */
public abstract class Device {

    /**
     * Database row id; DeviceManager finds and replaces devices by this, while mDeviceID is the
     * mesh id used by getDeviceByMeshId.
     */
    private int mDatabaseId;
    private int mDeviceID;
    private int mDeviceHash;
    private String mName;
    private int mAppearance;
    /**
     * Constants.INVALID_VALUE until setAuthCode is called.
     */
    private long mAuthCode = Constants.INVALID_VALUE;
    private byte[] mDmKey;
    private int mModel;
    private int mModelLow;
    private int mModelHigh;
    /**
     * Set together with the slot array by setNumGroups; setGroups replaces the array without
     * touching this count.
     */
    private int mNumGroups;
    /**
     * One slot per group the device can join; 0 is a free slot.
     */
    private int[] mGroups = new int[0];
    /**
     * Constants.INVALID_VALUE until set; DeviceManager appends a newly stored device to its list
     * only when this equals the current place id.
     */
    private int mPlaceID = Constants.INVALID_VALUE;
    private boolean mFavourite;
    private boolean mAssociated;

    /**
     * The Move fields from here to mDeviceAutomations are stored and returned unchanged; their
     * encoding is not interpreted here.
     */
    private int mDeviceDirection;
    private int mDeviceFunction;
    private int mDevicePosition;
    private int mDeviceSpeedOpen;
    private int mDeviceSpeedClose;
    private int mDeviceLastState;
    private int mDeviceFavPosition;
    private int mDeviceBatteryStatus;
    private int mDeviceCommandIndex;
    private int mDeviceShouldAutoConnect;
    private int mDeviceAwaitingAck;
    private int mDeviceSensorAutomation;
    private int mDeviceAutomations;
    /**
     * Last sun and temperature readings of a Move device: not stored, kept by DeviceManager.
     */
    private int mDeviceSunValue;
    private int mDeviceTempValue;

    /**
     * A fixed code per subclass, as listed in the class comment; since DeviceFactory picks the
     * subclass from the appearance, a row's type follows its appearance.
     */
    public abstract int getType();

    public int getDatabaseId() {
        return mDatabaseId;
    }

    public void setDatabaseId(int databaseId) {
        mDatabaseId = databaseId;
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

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getAppearance() {
        return mAppearance;
    }

    public void setAppearance(int appearance) {
        mAppearance = appearance;
    }

    public long getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(long authCode) {
        mAuthCode = authCode;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getDmKey() {
        return mDmKey;
    }

    public void setDmKey(byte[] dmKey) {
        mDmKey = dmKey;
    }

    public int getModel() {
        return mModel;
    }

    public void setModel(int model) {
        mModel = model;
    }

    /**
     * Bitmap of the supported models 0..31; getModelHigh holds 32..63.
     */
    public int getModelLow() {
        return mModelLow;
    }

    /**
     * Takes a long, but the cast keeps only the low 32 bits, so bit 31 becomes the int's sign bit:
     * 0x80000000L is stored as Integer.MIN_VALUE.
     */
    public void setModelLow(long modelLow) {
        mModelLow = (int) modelLow;
    }

    public int getModelHigh() {
        return mModelHigh;
    }

    public void setModelHigh(long modelHigh) {
        mModelHigh = (int) modelHigh;
    }

    /**
     * Each position reported for the high word is shifted by Integer.SIZE (32), so high bit 1
     * becomes model 33. The results are appended to the list returned for the low word, so
     * low-word models come first and that list must accept add.
     */
    public List<Integer> getModelsSupported() {
        List<Integer> models = MathUtils.bitPositions(mModelLow);
        for (int bit : MathUtils.bitPositions(mModelHigh)) {
            models.add(Integer.SIZE + bit);
        }
        return models;
    }

    public int getNumGroups() {
        return mNumGroups;
    }

    /**
     * Also sizes the group slots, keeping the groups already set.
     */
    public void setNumGroups(int numGroups) {
        mNumGroups = numGroups;
        // Arrays.copyOf keeps existing slots, pads new ones with 0 (free) and truncates when
        // shrinking: slots {5, 7} with setNumGroups(4) give {5, 7, 0, 0}. A negative count gives
        // an empty array, while mNumGroups still stores the negative value.
        mGroups = Arrays.copyOf(mGroups, Math.max(numGroups, 0));
    }

    public byte[] getGroupsByteArray() {
        // Converts every slot, free ones included, through ApplicationUtils.intArrayToByteArray.
        return ApplicationUtils.intArrayToByteArray(mGroups);
    }

    public void setGroups(int[] groups) {
        // Stores the caller's array itself and leaves mNumGroups unchanged.
        mGroups = groups;
    }

    public List<Integer> getGroupsList() {
        List<Integer> groups = new ArrayList<>();
        for (int group : mGroups) {
            groups.add(group);
        }
        return groups;
    }

    /**
     * The index must be below the current slot count, or ArrayIndexOutOfBoundsException is thrown;
     * setNumGroups sizes the slots first.
     */
    public void setGroup(int index, int groupId) {
        mGroups[index] = groupId;
    }

    public int getPlaceID() {
        return mPlaceID;
    }

    public void setPlaceID(int placeID) {
        mPlaceID = placeID;
    }

    public boolean isFavourite() {
        return mFavourite;
    }

    public void setFavourite(boolean favourite) {
        mFavourite = favourite;
    }

    public boolean isAssociated() {
        return mAssociated;
    }

    public void setAssociated(boolean associated) {
        mAssociated = associated;
    }

    public int getDeviceDirection() {
        return mDeviceDirection;
    }

    public void setDeviceDirection(int deviceDirection) {
        mDeviceDirection = deviceDirection;
    }

    public int getDeviceFunction() {
        return mDeviceFunction;
    }

    public void setDeviceFunction(int deviceFunction) {
        mDeviceFunction = deviceFunction;
    }

    public int getDevicePosition() {
        return mDevicePosition;
    }

    public void setDevicePosition(int devicePosition) {
        mDevicePosition = devicePosition;
    }

    public int getDeviceSpeedOpen() {
        return mDeviceSpeedOpen;
    }

    public void setDeviceSpeedOpen(int deviceSpeedOpen) {
        mDeviceSpeedOpen = deviceSpeedOpen;
    }

    public int getDeviceSpeedClose() {
        return mDeviceSpeedClose;
    }

    public void setDeviceSpeedClose(int deviceSpeedClose) {
        mDeviceSpeedClose = deviceSpeedClose;
    }

    public int getDeviceLastState() {
        return mDeviceLastState;
    }

    public void setDeviceLastState(int deviceLastState) {
        mDeviceLastState = deviceLastState;
    }

    public int getDeviceFavPosition() {
        return mDeviceFavPosition;
    }

    public void setDeviceFavPosition(int deviceFavPosition) {
        mDeviceFavPosition = deviceFavPosition;
    }

    public int getDeviceBatteryStatus() {
        return mDeviceBatteryStatus;
    }

    public void setDeviceBatteryStatus(int deviceBatteryStatus) {
        mDeviceBatteryStatus = deviceBatteryStatus;
    }

    public int getDeviceCommandIndex() {
        return mDeviceCommandIndex;
    }

    public void setDeviceCommandIndex(int deviceCommandIndex) {
        mDeviceCommandIndex = deviceCommandIndex;
    }

    public int getDeviceShouldAutoConnect() {
        return mDeviceShouldAutoConnect;
    }

    public void setDeviceShouldAutoConnect(int deviceShouldAutoConnect) {
        mDeviceShouldAutoConnect = deviceShouldAutoConnect;
    }

    public int getDeviceAwaitingAck() {
        return mDeviceAwaitingAck;
    }

    public void setDeviceAwaitingAck(int deviceAwaitingAck) {
        mDeviceAwaitingAck = deviceAwaitingAck;
    }

    public int getDeviceSensorAutomation() {
        return mDeviceSensorAutomation;
    }

    public void setDeviceSensorAutomation(int deviceSensorAutomation) {
        mDeviceSensorAutomation = deviceSensorAutomation;
    }

    public int getDeviceAutomations() {
        return mDeviceAutomations;
    }

    public void setDeviceAutomations(int deviceAutomations) {
        mDeviceAutomations = deviceAutomations;
    }

    public int getDeviceSunValue() {
        return mDeviceSunValue;
    }

    public void setDeviceSunValue(int deviceSunValue) {
        mDeviceSunValue = deviceSunValue;
    }

    public int getDeviceTempValue() {
        return mDeviceTempValue;
    }

    public void setDeviceTempValue(int deviceTempValue) {
        mDeviceTempValue = deviceTempValue;
    }
}
