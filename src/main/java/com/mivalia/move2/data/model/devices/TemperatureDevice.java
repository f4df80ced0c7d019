package com.mivalia.move2.data.model.devices;

/**
 * A heater. Its temperature readings are kept by StatusManager.
 */
public class TemperatureDevice extends Device {

    private boolean mOn;

    @Override
    public int getType() {
        return 2;
    }

    public boolean isOn() {
        return mOn;
    }
}
