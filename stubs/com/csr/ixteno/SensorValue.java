/*
 * Stand-in for com.csr.ixteno.SensorValue of the Bluetooth-mesh SDK (not available here): one
 * sensor reading or wanted value (air temperatures in Kelvin, door state).
 */
package com.csr.ixteno;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class SensorValue implements Parcelable {

    public enum SensorType {
        INTERNAL_AIR_TEMPERATURE,
        DESIRED_AIR_TEMPERATURE,
        EXTERNAL_DOOR
    }

    public enum DoorState {
        OPEN_UNLOCKED,
        CLOSED_UNLOCKED,
        CLOSED_LOCKED
    }

    private final SensorType mType;
    private final float mKelvin;
    private final DoorState mDoorState;

    SensorValue(SensorType type, float kelvin, DoorState doorState) {
        mType = type;
        mKelvin = kelvin;
        mDoorState = doorState;
    }

    public static SensorValue externalDoor(DoorState state) {
        return new SensorValue(SensorType.EXTERNAL_DOOR, 0f, state);
    }

    public static SensorValue desiredAirTemperature(float kelvin) {
        return new SensorValue(SensorType.DESIRED_AIR_TEMPERATURE, kelvin, null);
    }

    public SensorType getType() {
        return mType;
    }

    /**
     * "temperatureKelvin" (Float) for the air temperatures, "doorState" (DoorState) for the door.
     */
    public Map<String, Object> getValue() {
        Map<String, Object> value = new HashMap<>();
        if (mType == SensorType.EXTERNAL_DOOR) {
            value.put("doorState", mDoorState);
        } else {
            value.put("temperatureKelvin", mKelvin);
        }
        return value;
    }

    float getKelvin() {
        return mKelvin;
    }

    DoorState getDoorState() {
        return mDoorState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
