/*
 * Declares callbacks that take a device id to open or update a controller, plus an empty-view
 * toggle.
 */
package com.mivalia.move2.ui.interfaces;

public interface ControllersInterface {
    void showEmptyView(boolean show);

    void goToControllerDetails(int deviceId);

    void updateController(int deviceId);
}
