package com.mivalia.move2.data.model.devices.states;

/**
 * Base of the states a mesh model reports for a device.
 */
public class ModelState {

    public ModelState() {
    }
}
