package com.mivalia.move2.data.model.devices;

/**
 * A door lock. The device list has no row of its own for it and shows it as an unknown device.
 */
public class LockDevice extends UnknownDevice {

    @Override
    public int getType() {
        return 3;
    }
}
