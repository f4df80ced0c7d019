/*
 * Declares two callbacks: one receives the chosen Bluetooth device, the other shows or hides an
 * empty view.
 */
package com.mivalia.move2.ui.interfaces;

import android.bluetooth.BluetoothDevice;

public interface BridgeInterface {
    void onBridgeSelected(BluetoothDevice device);

    void showEmptyView(boolean show);
}
