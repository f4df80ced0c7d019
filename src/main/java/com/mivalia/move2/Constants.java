package com.mivalia.move2;

/**
 * Values shared by the whole app.
 */
public final class Constants {

    /**
     * Marks an id or index as not set. Callers compare it with List.indexOf, so it must stay -1.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * Place icons, indexed by Place.getIconID(). Entry 0 is the fallback.
     */
    public static int[] images_picker = {R.drawable.ic_place_house, R.drawable.ic_place_apartment,
            R.drawable.ic_place_office};

    private Constants() {}
}
