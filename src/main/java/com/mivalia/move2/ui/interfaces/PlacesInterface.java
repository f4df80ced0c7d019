/*
 * Declares callbacks that open a place's detail screen by id and show or hide an empty view.
 */
package com.mivalia.move2.ui.interfaces;

public interface PlacesInterface {
    void goToDetailPlaceActivity(int placeId);

    void showEmptyView(boolean show);
}
