/*
 * Maps an appearance code to the Device subclass for it, so a stored row is rebuilt as its own
 * class. Both Move codes give MoveDevice, any code without a case gives UnknownDevice, and every
 * call makes a fresh instance.
 */
package com.mivalia.move2.data.model.devices;

/**
 * Picks the Device class from the appearance; never null.
 */
public final class DeviceFactory {

    public static Device getDevice(int appearance) {
        switch (appearance) {
            case MoveDeviceConstants.MOVE_1_APPEARANCE:
            case MoveDeviceConstants.MOVE_2_APPEARANCE:
                return new MoveDevice();
            case AppearanceDevice.LIGHT_APPEARANCE:
                return new LightDevice();
            case AppearanceDevice.HEATER_APPEARANCE:
                return new TemperatureDevice();
            case AppearanceDevice.SENSOR_APPEARANCE:
                return new SensorDevice();
            case AppearanceDevice.LOCK_APPEARANCE:
                return new LockDevice();
            default:
                return new UnknownDevice();
        }
    }

    private DeviceFactory() {}
}
