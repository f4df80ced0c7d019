/*
 * Declares callbacks that switch an event on or off or open it by id, plus an empty-view toggle.
 */
package com.mivalia.move2.ui.interfaces;

public interface EventsInterface {
    void showEmptyView(boolean show);

    void enableEvent(int id, boolean enable);

    void goToEventActivity(int id);
}
