/*
 * Declares the callbacks an area list needs; all are keyed by area id except the empty-view toggle
 * and the selected-device list.
 */
package com.mivalia.move2.ui.interfaces;

import java.util.List;

public interface AreasInterface {
    int getNumberDevicesInArea(int areaId);

    void goToAreasActivity(int areaId);

    void goToAreasControl(int areaId);

    void showEmptyView(boolean show);

    void onDevicesSelectedChanged(List<Integer> selectedDevices);
}
