package com.mivalia.move2.data.model.places;

/**
 * A header row of the drawer's place list.
 */
public class PlaceItemSection implements PlaceItem {

    private String mTitle;

    public PlaceItemSection(String title) {
        mTitle = title;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    public String getTitle() {
        return mTitle;
    }
}
