/*
 * Declares a single callback, onControllerUpdated, which takes no arguments.
 */
package com.mivalia.move2.ui.interfaces;

public interface ShareDBDialogInterface {
    void onControllerUpdated();
}
