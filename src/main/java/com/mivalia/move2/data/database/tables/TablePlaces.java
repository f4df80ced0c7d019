/*
 * Maps Place objects to and from rows of the places table. The writer leaves _ID out, while the
 * reader puts it into Place.setId, so a place that is saved and loaded again carries the id SQLite
 * assigned, not whatever id the saved object held. Because the reader looks up every column by
 * name, the query must select all of them, as getColumnsNames() does.
 */
package com.mivalia.move2.data.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.mivalia.move2.data.model.Place;

/**
 * Column names and the Place mapping for the "places" table. _ID is left out of the values, so
 * SQLite assigns it on insert.
 */
public class TablePlaces implements BaseColumns {

    public static final String TABLE_NAME = "places";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PASSPHRASE = "passphrase";
    public static final String COLUMN_NETWORK_KEY = "networkKey";
    public static final String COLUMN_HOST_CONTROLLER_ID = "hostControllerID";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_ICON_ID = "iconID";
    public static final String COLUMN_CLOUD_SITE_ID = "cloudSiteID";

    public static String[] getColumnsNames() {
        return new String[]{_ID, COLUMN_NAME, COLUMN_PASSPHRASE, COLUMN_NETWORK_KEY,
                COLUMN_HOST_CONTROLLER_ID, COLUMN_COLOR, COLUMN_ICON_ID, COLUMN_CLOUD_SITE_ID};
    }

    /**
     * Because _ID is absent, passing these values to an update keeps the row's id, and only the
     * listed columns are overwritten.
     */
    public static ContentValues createContentValues(Place place) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, place.getName());
        values.put(COLUMN_PASSPHRASE, place.getPassphrase());
        values.put(COLUMN_NETWORK_KEY, place.getNetworkKey());
        values.put(COLUMN_HOST_CONTROLLER_ID, place.getHostControllerID());
        values.put(COLUMN_COLOR, place.getColor());
        values.put(COLUMN_ICON_ID, place.getIconID());
        values.put(COLUMN_CLOUD_SITE_ID, place.getCloudSiteID());
        return values;
    }

    public static Place getPlaceFromCursor(Cursor cursor) {
        Place place = new Place();
        place.setId(cursor.getInt(cursor.getColumnIndexOrThrow(_ID)));
        place.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
        place.setPassphrase(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PASSPHRASE)));
        // The network key is stored as a blob and read back whole with getBlob, while the
        // passphrase next to it stays text.
        place.setNetworkKey(cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_NETWORK_KEY)));
        place.setHostControllerID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_HOST_CONTROLLER_ID)));
        place.setColor(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_COLOR)));
        place.setIconID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ICON_ID)));
        place.setCloudSiteID(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLOUD_SITE_ID)));
        return place;
    }
}
