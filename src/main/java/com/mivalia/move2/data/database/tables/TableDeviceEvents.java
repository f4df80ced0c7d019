/*
 * Maps the device events of one event to and from rows of device_events. The owning event's id
 * does not come from the DeviceEvent: the caller passes it to createContentValues.
 * getDeviceEventFromCursor leaves that id out, as it does _ID, so the link to the event exists
 * only in the row. To get only the events of one event, a query must select on COLUMN_EVENT_ID
 * before each row is turned into a DeviceEvent.
 */
package com.mivalia.move2.data.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.mivalia.move2.data.model.events.DeviceEvent;

/**
 * Column names and the DeviceEvent mapping for the "device_events" table: the device events of an
 * event, linked by the event's id. The mesh action is not stored.
 */
public class TableDeviceEvents implements BaseColumns {

    public static final String TABLE_NAME = "device_events";

    public static final String COLUMN_EVENT_ID = "eventId";
    public static final String COLUMN_DEVICE_EVENT_ID = "deviceEventId";
    public static final String COLUMN_DEVICE_ID = "deviceId";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_REPEAT_MLS = "repeatMls";

    public static String[] getColumnsNames() {
        return new String[]{_ID, COLUMN_EVENT_ID, COLUMN_DEVICE_EVENT_ID, COLUMN_DEVICE_ID, COLUMN_TIME,
                COLUMN_REPEAT_MLS};
    }

    public static ContentValues createContentValues(int eventId, DeviceEvent deviceEvent) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT_ID, eventId);
        values.put(COLUMN_DEVICE_EVENT_ID, deviceEvent.getDeviceEventId());
        values.put(COLUMN_DEVICE_ID, deviceEvent.getDeviceId());
        values.put(COLUMN_TIME, deviceEvent.getTime());
        values.put(COLUMN_REPEAT_MLS, deviceEvent.getRepeatMls());
        return values;
    }

    public static DeviceEvent getDeviceEventFromCursor(Cursor cursor) {
        DeviceEvent deviceEvent = new DeviceEvent();
        deviceEvent.setDeviceEventId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DEVICE_EVENT_ID)));
        deviceEvent.setDeviceId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DEVICE_ID)));
        // Time and repeat interval are read with getLong, so values beyond the int range are not
        // cut short.
        deviceEvent.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIME)));
        deviceEvent.setRepeatMls(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_REPEAT_MLS)));
        return deviceEvent;
    }
}
