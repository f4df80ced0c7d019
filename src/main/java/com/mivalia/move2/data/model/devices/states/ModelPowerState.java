/*
 * Adds a PowerState to ModelState, starting at OFF. The state can be set directly or from an int
 * ordinal into PowerState.values().
 */
package com.mivalia.move2.data.model.devices.states;

import com.csr.ixteno.PowerState;

public class ModelPowerState extends ModelState {

    public static final String POWER_STATE_KEY = "POWER_STATE_KEY";

    private PowerState state;

    public ModelPowerState() {
        super();
        state = PowerState.OFF;
    }

    public PowerState getState() {
        return this.state;
    }

    public void setState(int value) {
        // An out-of-range ordinal, such as -1 or values().length, leaves the current state
        // unchanged instead of throwing.
        if (value >= 0 && value < PowerState.values().length)
            this.state = PowerState.values()[value];
    }

    public void setState(PowerState state) {
        this.state = state;
    }
}
