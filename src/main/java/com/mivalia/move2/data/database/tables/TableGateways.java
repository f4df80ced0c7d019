/*
 * Maps Gateway objects to and from rows of the gateways table. createContentValues writes all
 * columns but _ID, and getGatewayFromCursor reads the same ten back by name. The reader never sets
 * _ID on a Gateway, and the cursor's query must include every mapped column, for instance through
 * getColumnsNames(). A gateway is therefore found again by uuid and place id, not by row key.
 */
package com.mivalia.move2.data.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.mivalia.move2.data.model.Gateway;

/**
 * Column names and the Gateway mapping for the "gateways" table. A gateway is identified by its
 * uuid within its place; _ID is only the row key.
 */
public class TableGateways implements BaseColumns {

    public static final String TABLE_NAME = "gateways";

    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_HOST = "host";
    /**
     * The reader takes the port with getString and hands it to setPort as text, so Gateway holds
     * the port as a string such as "8080".
     */
    public static final String COLUMN_PORT = "port";
    public static final String COLUMN_BASE_PATH = "basePath";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_DEVICE_ID = "deviceID";
    public static final String COLUMN_DEVICE_HASH = "deviceHash";
    public static final String COLUMN_DHM_KEY = "dhmKey";
    public static final String COLUMN_PLACE_ID = "placeID";

    public static String[] getColumnsNames() {
        return new String[]{_ID, COLUMN_UUID, COLUMN_NAME, COLUMN_HOST, COLUMN_PORT, COLUMN_BASE_PATH,
                COLUMN_STATE, COLUMN_DEVICE_ID, COLUMN_DEVICE_HASH, COLUMN_DHM_KEY, COLUMN_PLACE_ID};
    }

    public static ContentValues createContentValues(Gateway gateway) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UUID, gateway.getUuid());
        values.put(COLUMN_NAME, gateway.getName());
        values.put(COLUMN_HOST, gateway.getHost());
        values.put(COLUMN_PORT, gateway.getPort());
        values.put(COLUMN_BASE_PATH, gateway.getBasePath());
        values.put(COLUMN_STATE, gateway.getState());
        values.put(COLUMN_DEVICE_ID, gateway.getDeviceID());
        values.put(COLUMN_DEVICE_HASH, gateway.getDeviceHash());
        // The key goes in as a byte array, so SQLite keeps it as a blob, and the reader fetches it
        // with getBlob to match.
        values.put(COLUMN_DHM_KEY, gateway.getDhmKey());
        // The place id ties the gateway to its place; together with the uuid it picks out one
        // gateway.
        values.put(COLUMN_PLACE_ID, gateway.getPlaceID());
        return values;
    }

    public static Gateway getGatewayFromCursor(Cursor cursor) {
        Gateway gateway = new Gateway();
        gateway.setUuid(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UUID)));
        gateway.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
        gateway.setHost(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_HOST)));
        gateway.setPort(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PORT)));
        gateway.setBasePath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BASE_PATH)));
        gateway.setState(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATE)));
        gateway.setDeviceID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DEVICE_ID)));
        gateway.setDeviceHash(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DEVICE_HASH)));
        gateway.setDhmKey(cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_DHM_KEY)));
        gateway.setPlaceID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PLACE_ID)));
        return gateway;
    }
}
