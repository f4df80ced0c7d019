/*
 * A light device, type 1, carrying the last light and power states the mesh reported. Both are
 * replaced whole by their setters.
 */
package com.mivalia.move2.data.model.devices;

import com.mivalia.move2.data.model.devices.states.ModelLightState;
import com.mivalia.move2.data.model.devices.states.ModelPowerState;

public class LightDevice extends Device {

    /**
     * Null until the light reports its state.
     */
    private ModelLightState mLightState;
    /**
     * Also null until setPowerState is called.
     */
    private ModelPowerState mPowerState;

    @Override
    public int getType() {
        return 1;
    }

    public ModelLightState getLightState() {
        return mLightState;
    }

    public ModelPowerState getPowerState() {
        return mPowerState;
    }

    public void setLightState(ModelLightState lightState) {
        mLightState = lightState;
    }

    public void setPowerState(ModelPowerState powerState) {
        mPowerState = powerState;
    }
}
