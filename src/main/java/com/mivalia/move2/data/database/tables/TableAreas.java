package com.mivalia.move2.data.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.mivalia.move2.data.model.Area;

/**
 * Column names and the Area mapping for the "areas" table. _ID is the area id, which is also its
 * mesh group id, so it is written with the other values and is unique only within a place.
 */
public class TableAreas implements BaseColumns {

    public static final String TABLE_NAME = "areas";

    public static final String COLUMN_AREA_ID = "areaID";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_IS_FAVORITE = "isFavorite";
    public static final String COLUMN_PLACE_ID = "placeID";

    public static String[] getColumnsNames() {
        return new String[]{_ID, COLUMN_AREA_ID, COLUMN_NAME, COLUMN_IS_FAVORITE, COLUMN_PLACE_ID};
    }

    public static ContentValues createContentValues(Area area) {
        ContentValues values = new ContentValues();
        values.put(_ID, area.getId());
        values.put(COLUMN_AREA_ID, area.getAreaID());
        values.put(COLUMN_NAME, area.getName());
        values.put(COLUMN_IS_FAVORITE, area.isFavorite());
        values.put(COLUMN_PLACE_ID, area.getPlaceID());
        return values;
    }

    /**
     * Reads the row the cursor is on; the command index is not stored and starts at 0.
     */
    public static Area getAreaFromCursor(Cursor cursor) {
        Area area = new Area();
        area.setId(cursor.getInt(cursor.getColumnIndexOrThrow(_ID)));
        area.setAreaID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AREA_ID)));
        area.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
        area.setIsFavorite(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_FAVORITE)) == 1);
        area.setPlaceID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PLACE_ID)));
        return area;
    }
}
