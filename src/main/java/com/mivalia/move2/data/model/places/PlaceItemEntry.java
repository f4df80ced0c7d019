package com.mivalia.move2.data.model.places;

import com.mivalia.move2.data.model.Place;

/**
 * A row of the drawer's place list: a place, or the "create new place" button.
 */
public class PlaceItemEntry implements PlaceItem {

    private Place mPlace;
    private String mPlaceName;
    private boolean mIsCreateNewButton;

    public PlaceItemEntry(Place place) {
        mPlace = place;
        mPlaceName = place.getName();
    }

    public PlaceItemEntry(String name, boolean isCreateNewButton) {
        mPlaceName = name;
        mIsCreateNewButton = isCreateNewButton;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    public Place getPlace() {
        return mPlace;
    }

    public String getPlaceName() {
        return mPlaceName;
    }

    /**
     * Places are not stored with an owner, so the row shows none.
     */
    public String getOwner() {
        return "";
    }

    public boolean isCreateNewButton() {
        return mIsCreateNewButton;
    }
}
