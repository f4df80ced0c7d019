/*
 * Declares one callback that switches to the fragment given by an int id.
 */
package com.mivalia.move2.ui.interfaces;

public interface SwitchFragmentInterface {
    void switchToFragment(int fragmentId);
}
