/*
 * Declares callbacks that turn device scanning on or off and associate a scanned device, with an
 * auth flag.
 */
package com.mivalia.move2.ui.interfaces;

import com.mivalia.move2.data.model.devices.ScanDevice;

public interface NewDeviceInterface {
    void setDeviceScanEnabled(boolean enabled);

    void associateDevice(ScanDevice device, boolean auth);
}
