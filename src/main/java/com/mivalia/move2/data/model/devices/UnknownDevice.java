/*
 * Device subclass whose getType reports the fixed type code 0.
 */
package com.mivalia.move2.data.model.devices;

public class UnknownDevice extends Device {

    @Override
    public int getType() {
        return 0;
    }

}
