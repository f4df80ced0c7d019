package com.mivalia.move2.api;

import com.csr.ixteno.MeshService;

/**
 * The group slots of a device's models.
 */
public class GroupModel {

    /** Answers with GROUP_NUMBER_OF_MODEL_GROUPIDS, or TIMEOUT 0xCB. */
    public static int getNumberOfModelGroupIds(int deviceId, int model) {
        return MeshService.getNumModelGroupIds(deviceId, model);
    }

    /** Model 255 means all models; group id 0 empties the slot. Answers with GROUP_MODEL_GROUPID, or TIMEOUT 204. */
    public static int setModelGroupId(int deviceId, int model, int groupIndex, int instance, int groupId) {
        return MeshService.setModelGroupId(deviceId, model, groupIndex, instance, groupId);
    }
}
