package com.mivalia.move2.api;

import com.csr.ixteno.MeshService;

/**
 * Transactions running over the Bluetooth channel.
 */
public class BluetoothChannel {

    /** Throws IllegalArgumentException when the transaction can no longer be cancelled. */
    public static void cancelTransaction(int requestId) {
        MeshService.cancelTransaction(requestId);
    }
}
