package com.mivalia.move2.api;

import com.csr.ixteno.MeshAction;
import com.csr.ixteno.MeshService;

import java.util.Calendar;

/**
 * Actions a device keeps and runs at a set time.
 */
public class ActionModel {

    public static int setAction(int deviceId, int actionId, MeshAction action, Calendar start, int repeatMs, int repeatCount) {
        return MeshService.setAction(deviceId, actionId, action, start, repeatMs, repeatCount);
    }

    /** Removes the actions whose bit (1 << action id) is set. */
    public static int deleteAction(int deviceId, int actionIds) {
        return MeshService.deleteAction(deviceId, actionIds);
    }
}
