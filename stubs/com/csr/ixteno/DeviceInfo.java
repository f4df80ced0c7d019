/*
 * Stand-in for com.csr.ixteno.DeviceInfo of the Bluetooth-mesh SDK (not available here): the kinds
 * of configuration information a device is asked for. Travels as its ordinal in "Info".
 */
package com.csr.ixteno;

public enum DeviceInfo {
    MODEL_LOW,
    MODEL_HIGH,
    APPEARANCE
}
