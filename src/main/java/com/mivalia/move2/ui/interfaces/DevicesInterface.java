/*
 * Declares list callbacks: a refresh, position and status requests by boxed mesh id, two
 * navigations by device id, and an empty-view toggle.
 */
package com.mivalia.move2.ui.interfaces;

public interface DevicesInterface {
    void updateList();

    void sendPosition(Integer deviceMeshId);

    void getStatus(Integer deviceMeshId);

    void goToDeviceActivity(int deviceId);

    void goToDeviceControl(int deviceId);

    void showEmptyView(boolean show);
}
