/*
 * Maps Device objects to and from rows of the "devices" SQLite table through Android's
 * ContentValues and Cursor types. The string constants are the column names shared by all three
 * static methods. getColumnsNames gives the full set of names, createContentValues flattens a
 * Device into column/value pairs for a write, and getDeviceFromCursor rebuilds a Device from the
 * current row of a cursor. A cursor passed to getDeviceFromCursor must carry every column it
 * reads, which a query asking for getColumnsNames() provides.
 */
package com.mivalia.move2.data.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceFactory;
import com.mivalia.move2.ui.utils.ApplicationUtils;

/**
 * Implementing BaseColumns brings in the inherited _ID constant, which getColumnsNames and
 * getDeviceFromCursor use as the row-id column.
 */
public class TableDevices implements BaseColumns {

    /**
     * Each string is the literal column name used both when writing and when reading, so changing
     * one moves that field to a different column and existing rows stored under the old name stop
     * being read back.
     */
    public static final String TABLE_NAME = "devices";
    public static final String COLUMN_NAME_DEVICE_ID = "deviceID";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_MODEL_HIGH = "modelHigh";
    public static final String COLUMN_NAME_MODEL_LOW = "modelLow";
    public static final String COLUMN_NAME_N_GROUPS = "nGroups";
    public static final String COLUMN_NAME_GROUPS = "groups";
    public static final String COLUMN_NAME_APPEARANCE = "appearance";
    public static final String COLUMN_NAME_PLACE_ID = "placeID";
    public static final String COLUMN_NAME_MODEL = "model";
    public static final String COLUMN_NAME_IS_FAVOURITE = "isFavourite";
    public static final String COLUMN_NAME_IS_ASSOCIATED = "isAssociated";
    public static final String COLUMN_NAME_UUID = "uuid";
    public static final String COLUMN_NAME_DM_KEY = "dmKey";
    public static final String COLUMN_NAME_AUTH_CODE = "authCode";

    /**
     * The device* columns hold per-device state, each written from a matching getter and restored
     * through a matching setter in the two methods below.
     */
    public static final String COLUMN_NAME_DEVICE_DIRECTION = "deviceDirection";
    public static final String COLUMN_NAME_DEVICE_FUNCTION = "deviceFunction";
    public static final String COLUMN_NAME_DEVICE_POSITION = "devicePosition";
    public static final String COLUMN_NAME_DEVICE_SPEEDOPEN = "deviceSpeedOpen";
    public static final String COLUMN_NAME_DEVICE_SPEEDCLOSE = "deviceSpeedClose";
    public static final String COLUMN_NAME_DEVICE_LASTSTATE = "deviceLastState";
    public static final String COLUMN_NAME_DEVICE_FAVPOSITION = "deviceFavPosition";
    public static final String COLUMN_NAME_DEVICE_BATTERYSTATUS = "deviceBatteryStatus";
    public static final String COLUMN_NAME_DEVICE_COMMANDINDEX = "deviceCommandIndex";
    public static final String COLUMN_NAME_DEVICE_SHOULDAUTOCONNECT = "deviceShouldAutoConnect";
    public static final String COLUMN_NAME_DEVICE_AWAITINGACK = "deviceAwaitingAck";
    public static final String COLUMN_NAME_DEVICE_SENSORAUTOMATION = "deviceSensorAutomation";
    public static final String COLUMN_NAME_DEVICE_AUTOMATIONS = "deviceAutomations";

    /**
     * Stored and restored as an int alongside the row id, deviceID and the other columns.
     */
    public static final String COLUMN_NAME_DEVICE_HASH = "deviceHash";

    /**
     * A new array is built on each call, so a caller may modify the result without affecting later
     * calls. It lists 29 names, _ID first, and covers every column that getDeviceFromCursor looks
     * up by name.
     */
    public static String[] getColumnsNames() {
        return new String[]{
                _ID,
                COLUMN_NAME_DEVICE_HASH,
                COLUMN_NAME_DEVICE_ID,
                COLUMN_NAME_NAME,
                COLUMN_NAME_APPEARANCE,
                COLUMN_NAME_MODEL_HIGH,
                COLUMN_NAME_MODEL_LOW,
                COLUMN_NAME_N_GROUPS,
                COLUMN_NAME_GROUPS,
                COLUMN_NAME_UUID,
                COLUMN_NAME_DM_KEY,
                COLUMN_NAME_AUTH_CODE,
                COLUMN_NAME_MODEL,
                COLUMN_NAME_PLACE_ID,
                COLUMN_NAME_IS_FAVOURITE,
                COLUMN_NAME_IS_ASSOCIATED,
                COLUMN_NAME_DEVICE_DIRECTION,
                COLUMN_NAME_DEVICE_FUNCTION,
                COLUMN_NAME_DEVICE_POSITION,
                COLUMN_NAME_DEVICE_SPEEDOPEN,
                COLUMN_NAME_DEVICE_SPEEDCLOSE,
                COLUMN_NAME_DEVICE_LASTSTATE,
                COLUMN_NAME_DEVICE_FAVPOSITION,
                COLUMN_NAME_DEVICE_BATTERYSTATUS,
                COLUMN_NAME_DEVICE_COMMANDINDEX,
                COLUMN_NAME_DEVICE_SHOULDAUTOCONNECT,
                COLUMN_NAME_DEVICE_AWAITINGACK,
                COLUMN_NAME_DEVICE_SENSORAUTOMATION,
                COLUMN_NAME_DEVICE_AUTOMATIONS
        };
    }

    /**
     * _ID is never put, so these values do not set the row id; getDeviceFromCursor reads it back
     * separately through setDatabaseId. Values keep the Java type of each getter, so the booleans
     * go in as Boolean and dmKey as a byte array.
     */
    public static ContentValues createContentValues(Device device) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME_DEVICE_HASH, device.getDeviceHash());
        contentValues.put(COLUMN_NAME_DEVICE_ID, device.getDeviceID());
        contentValues.put(COLUMN_NAME_NAME, device.getName());
        contentValues.put(COLUMN_NAME_APPEARANCE, device.getAppearance());
        contentValues.put(COLUMN_NAME_MODEL_HIGH, device.getModelHigh());
        contentValues.put(COLUMN_NAME_MODEL_LOW, device.getModelLow());
        contentValues.put(COLUMN_NAME_N_GROUPS, device.getNumGroups());
        // Groups are stored as a blob built by getGroupsByteArray and are read back through
        // ApplicationUtils.byteArrayToIntArray, so the two conversions must stay matched for a
        // device's groups to survive a save and load.
        contentValues.put(COLUMN_NAME_GROUPS, device.getGroupsByteArray());
        contentValues.put(COLUMN_NAME_DM_KEY, device.getDmKey());
        contentValues.put(COLUMN_NAME_AUTH_CODE, device.getAuthCode());
        contentValues.put(COLUMN_NAME_MODEL, device.getModel());
        contentValues.put(COLUMN_NAME_PLACE_ID, device.getPlaceID());
        // Stored as Boolean; getDeviceFromCursor reads these columns back as ints and treats only
        // 1 as true.
        contentValues.put(COLUMN_NAME_IS_FAVOURITE, device.isFavourite());
        contentValues.put(COLUMN_NAME_IS_ASSOCIATED, device.isAssociated());
        contentValues.put(COLUMN_NAME_DEVICE_DIRECTION, device.getDeviceDirection());
        contentValues.put(COLUMN_NAME_DEVICE_FUNCTION, device.getDeviceFunction());
        contentValues.put(COLUMN_NAME_DEVICE_POSITION, device.getDevicePosition());
        contentValues.put(COLUMN_NAME_DEVICE_SPEEDOPEN, device.getDeviceSpeedOpen());
        contentValues.put(COLUMN_NAME_DEVICE_SPEEDCLOSE, device.getDeviceSpeedClose());
        contentValues.put(COLUMN_NAME_DEVICE_LASTSTATE, device.getDeviceLastState());
        contentValues.put(COLUMN_NAME_DEVICE_FAVPOSITION, device.getDeviceFavPosition());
        contentValues.put(COLUMN_NAME_DEVICE_BATTERYSTATUS, device.getDeviceBatteryStatus());
        contentValues.put(COLUMN_NAME_DEVICE_COMMANDINDEX, device.getDeviceCommandIndex());
        contentValues.put(COLUMN_NAME_DEVICE_SHOULDAUTOCONNECT, device.getDeviceShouldAutoConnect());
        contentValues.put(COLUMN_NAME_DEVICE_AWAITINGACK, device.getDeviceAwaitingAck());
        contentValues.put(COLUMN_NAME_DEVICE_SENSORAUTOMATION, device.getDeviceSensorAutomation());
        contentValues.put(COLUMN_NAME_DEVICE_AUTOMATIONS, device.getDeviceAutomations());
        return contentValues;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved the cursor onto
     * a row first. Each lookup goes through getColumnIndexOrThrow, which throws
     * IllegalArgumentException when the cursor lacks that column, so a query with a narrower
     * projection than getColumnsNames() fails here instead of quietly yielding defaults.
     */
    public static Device getDeviceFromCursor(Cursor cursor) {
        // The database row id, kept separately from deviceID and deviceHash so that the Device
        // carries its row identity.
        int databaseId = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
        int deviceHash = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_HASH));
        int deviceID = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_ID));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_NAME));
        int appearance = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_APPEARANCE));
        int modelHigh = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_MODEL_HIGH));
        int modelLow = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_MODEL_LOW));
        int noOfGroups = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_N_GROUPS));
        // Raw blob bytes; they are converted to an int array only when passed to setGroups below.
        byte[] groups = cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_NAME_GROUPS));
        byte[] dmKey = cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_NAME_DM_KEY));
        // Read with getLong rather than getInt, so an auth code wider than 32 bits is not
        // truncated.
        long authCode = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_AUTH_CODE));
        int model = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_MODEL));
        int placeID = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_PLACE_ID));
        // Kept as a raw int here and turned into a boolean by comparison with 1 when the setter is
        // called.
        int isFavourite = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_IS_FAVOURITE));
        int isAssociated = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_IS_ASSOCIATED));
        int deviceDirection = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_DIRECTION));
        int deviceFunction = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_FUNCTION));
        int devicePosition = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_POSITION));
        int deviceSpeedOpen = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_SPEEDOPEN));
        int deviceSpeedClose = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_SPEEDCLOSE));
        int deviceLastState = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_LASTSTATE));
        int deviceFavPosition = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_FAVPOSITION));
        int deviceBatteryStatus = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_BATTERYSTATUS));
        int deviceCommandIndex = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_COMMANDINDEX));
        int deviceShouldAutoConnect = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_SHOULDAUTOCONNECT));
        int deviceAwaitingAck = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_AWAITINGACK));
        int deviceSensorAutomation = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_SENSORAUTOMATION));
        int deviceAutomations = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_DEVICE_AUTOMATIONS));
        // The concrete Device instance is chosen by DeviceFactory from the appearance value, which
        // is why appearance must be read before the object exists and why every other field is
        // applied only afterwards through setters.
        Device device = DeviceFactory.getDevice(appearance);
        device.setDatabaseId(databaseId);
        device.setDeviceHash(deviceHash);
        device.setDeviceID(deviceID);
        device.setName(name);
        // Appearance is set again explicitly after it has been passed to the factory, so the field
        // is populated from the row regardless of what the factory put there.
        device.setAppearance(appearance);
        device.setModelHigh(modelHigh);
        device.setModelLow(modelLow);
        device.setNumGroups(noOfGroups);
        // Converts the blob back into the int array form that setGroups takes, the reverse of
        // getGroupsByteArray in createContentValues.
        device.setGroups(ApplicationUtils.byteArrayToIntArray(groups));
        device.setDmKey(dmKey);
        device.setAuthCode(authCode);
        device.setModel(model);
        device.setPlaceID(placeID);
        // Only a stored 1 gives true; 0 or any other integer gives false, for example a stored 2
        // would load as not favourite.
        device.setFavourite(isFavourite == 1);
        device.setAssociated(isAssociated == 1);
        device.setDeviceDirection(deviceDirection);
        device.setDeviceFunction(deviceFunction);
        device.setDevicePosition(devicePosition);
        device.setDeviceSpeedOpen(deviceSpeedOpen);
        device.setDeviceSpeedClose(deviceSpeedClose);
        device.setDeviceLastState(deviceLastState);
        device.setDeviceFavPosition(deviceFavPosition);
        device.setDeviceBatteryStatus(deviceBatteryStatus);
        device.setDeviceCommandIndex(deviceCommandIndex);
        // These device flags stay ints and are passed to their setters unchanged, unlike
        // isFavourite and isAssociated, which are converted to booleans.
        device.setDeviceShouldAutoConnect(deviceShouldAutoConnect);
        device.setDeviceAwaitingAck(deviceAwaitingAck);
        device.setDeviceSensorAutomation(deviceSensorAutomation);
        device.setDeviceAutomations(deviceAutomations);
        // The returned Device is a new object filled from this single row; the caller advances the
        // cursor and calls again to read further rows.
        return device;
    }
}
