/*
 * Device subclass whose getType reports the fixed type code 4.
 */
package com.mivalia.move2.data.model.devices;

public class SensorDevice extends Device {

    @Override
    public int getType() {
        return 4;
    }

}
