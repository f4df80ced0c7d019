/*
 * Maps Controller objects to and from rows of the controllers table, giving the table name, the
 * columns and the conversions both ways. createContentValues writes every column except _ID, and
 * getControllerFromCursor reads the same columns back, so a round trip keeps all the controller's
 * fields while the row key stays with SQLite and is never put on the object. The reader looks each
 * column up by name, so the cursor must come from a query that selects all of them, such as one
 * using getColumnsNames().
 */
package com.mivalia.move2.data.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.mivalia.move2.data.model.Controller;

/**
 * Column names and the Controller mapping for the "controllers" table. A controller is identified
 * by its mesh id within its place; _ID is only the row key.
 */
public class TableControllers implements BaseColumns {

    public static final String TABLE_NAME = "controllers";

    public static final String COLUMN_DEVICE_ID = "deviceID";
    public static final String COLUMN_DEVICE_HASH = "deviceHash";
    public static final String COLUMN_DM_KEY = "dmKey";
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_AUTH_CODE = "authCode";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PLACE_ID = "placeID";
    public static final String COLUMN_IS_ASSOCIATED = "isAssociated";
    public static final String COLUMN_UPDATE_DATE = "updateDate";

    /**
     * The projection lists _ID first, although neither mapping method uses it. The reader still
     * needs every other name here, because getColumnIndexOrThrow throws IllegalArgumentException
     * for a column the cursor lacks.
     */
    public static String[] getColumnsNames() {
        return new String[]{_ID, COLUMN_DEVICE_ID, COLUMN_DEVICE_HASH, COLUMN_DM_KEY, COLUMN_UUID,
                COLUMN_AUTH_CODE, COLUMN_NAME, COLUMN_PLACE_ID, COLUMN_IS_ASSOCIATED, COLUMN_UPDATE_DATE};
    }

    public static ContentValues createContentValues(Controller controller) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DEVICE_ID, controller.getDeviceID());
        values.put(COLUMN_DEVICE_HASH, controller.getDeviceHash());
        values.put(COLUMN_DM_KEY, controller.getDmKey());
        values.put(COLUMN_UUID, controller.getUuid());
        values.put(COLUMN_AUTH_CODE, controller.getAuthCode());
        values.put(COLUMN_NAME, controller.getName());
        values.put(COLUMN_PLACE_ID, controller.getPlaceID());
        // SQLite stores the boolean as the integer 1 or 0, which is why the reader compares the
        // column with 1.
        values.put(COLUMN_IS_ASSOCIATED, controller.isAssociated());
        values.put(COLUMN_UPDATE_DATE, controller.getUpdateDate());
        return values;
    }

    public static Controller getControllerFromCursor(Cursor cursor) {
        Controller controller = new Controller();
        controller.setDeviceID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DEVICE_ID)));
        controller.setDeviceHash(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DEVICE_HASH)));
        controller.setDmKey(cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_DM_KEY)));
        controller.setUuid(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UUID)));
        controller.setAuthCode(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_AUTH_CODE)));
        controller.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
        controller.setPlaceID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PLACE_ID)));
        controller.setAssociated(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_ASSOCIATED)) == 1);
        // The update time is read with getLong, so the -1 that Controller uses for never shared
        // survives a save and reload unchanged.
        controller.setUpdateDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_UPDATE_DATE)));
        return controller;
    }
}
