/*
 * Turns an advertised appearance into an int type code and names the kind of device. The byte
 * constructor assembles the code little-endian and the int constructor takes it as is.
 * getShortName returns the given short name, or a kind name chosen from the code when there is
 * none.
 */
package com.mivalia.move2.data.model.devices;

/**
 * The appearance a device announces when scanned (or reports when asked): a type code, sent as
 * little-endian bytes, and a short name.
 */
public class AppearanceDevice {

    public static final int LIGHT_APPEARANCE = 0x1040;
    public static final int HEATER_APPEARANCE = 0x1080;
    public static final int SENSOR_APPEARANCE = 0x10C0;
    public static final int CONTROLLER_APPEARANCE = 0x1140;
    public static final int GATEWAY_APPEARANCE = 0x1180;
    public static final int LOCK_APPEARANCE = 0x11C0;

    private int mAppearanceType;
    private String mShortName;

    public AppearanceDevice(byte[] appearance, String shortName) {
        // Reads at most four bytes, byte i going to bits 8*i..8*i+7; e.g. {0x40, 0x10} gives
        // 0x1040, LIGHT_APPEARANCE. Extra bytes are ignored, and an empty array leaves 0.
        for (int i = 0; i < appearance.length && i < 4; i++) {
            // The & 0xFF stops a negative byte from sign-extending over the higher bytes, e.g.
            // (byte) 0xC0 stays 0xC0.
            mAppearanceType |= (appearance[i] & 0xFF) << (8 * i);
        }
        mShortName = shortName;
    }

    public AppearanceDevice(int appearance, String shortName) {
        mAppearanceType = appearance;
        mShortName = shortName;
    }

    public int getAppearanceType() {
        return mAppearanceType;
    }

    /**
     * Without a short name, the name of the kind of device.
     */
    public String getShortName() {
        if (mShortName != null) return mShortName;
        // LOCK_APPEARANCE has no case here, so a lock without a short name falls to "Device".
        switch (mAppearanceType) {
            case MoveDeviceConstants.MOVE_1_APPEARANCE:
            case MoveDeviceConstants.MOVE_2_APPEARANCE:
                return "Move";
            case LIGHT_APPEARANCE:
                return "Light";
            case HEATER_APPEARANCE:
                return "Heater";
            case SENSOR_APPEARANCE:
                return "Sensor";
            case CONTROLLER_APPEARANCE:
                return "Controller";
            case GATEWAY_APPEARANCE:
                return "Gateway";
            default:
                return "Device";
        }
    }
}
