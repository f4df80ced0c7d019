/*
 * Stand-in for com.csr.ixteno.PowerState of the Bluetooth-mesh SDK (not available here): the power
 * state of a simulated device.
 */
package com.csr.ixteno;

public enum PowerState {
    OFF,
    ON
}
