package com.mivalia.move2.data.model.events;

import com.csr.ixteno.MeshAction;

/**
 * One timed action of an event on one device. The device event id (0..31) is the device's action
 * slot; time is in epoch ms and repeatMls the repeat period (0 = once).
 */
public class DeviceEvent {

    private int mDeviceEventId;
    private int mDeviceId;
    private long mTime;
    private long mRepeatMls;
    /**
     * Set just before sending; not stored.
     */
    private MeshAction mMeshAction;

    public DeviceEvent() {
    }

    public int getDeviceEventId() {
        return mDeviceEventId;
    }

    public void setDeviceEventId(int deviceEventId) {
        mDeviceEventId = deviceEventId;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public long getRepeatMls() {
        return mRepeatMls;
    }

    public void setRepeatMls(long repeatMls) {
        mRepeatMls = repeatMls;
    }

    public MeshAction getMeshAction() {
        return mMeshAction;
    }

    public void setMeshAction(MeshAction meshAction) {
        mMeshAction = meshAction;
    }
}
