/*
 * Converts event objects to and from rows of the "events" database table. createContentValues
 * packs an Event into a ContentValues for a write. getEventFromCursor rebuilds a fresh Event from
 * the row a Cursor currently points at. getColumnsNames supplies a query projection that holds
 * every column the reader looks up, so a cursor from a query using it can be passed straight to
 * getEventFromCursor. Both directions rely on the same column-name constants, so the two stay in
 * step only while every column is handled by each.
 */
package com.mivalia.move2.data.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.mivalia.move2.data.model.events.Event;

/**
 * Implementing BaseColumns brings in the standard _ID ("_id") column name, which serves as the row
 * id.
 */
public class TableEvents implements BaseColumns {

    /**
     * Table name that callers use when querying, inserting or updating event rows.
     */
    public static final String TABLE_NAME = "events";

    /**
     * The string values, not the constant names, are the real column names, and each must match
     * the table schema; getColumnIndexOrThrow in the reader throws IllegalArgumentException for
     * any name the cursor lacks.
     */
    public static final String COLUMN_EVENT_NAME = "name";
    public static final String COLUMN_EVENT_TYPE = "type";
    public static final String COLUMN_EVENT_VALUE = "value";
    /**
     * Written from a boolean and read back by comparing the stored integer with 1.
     */
    public static final String COLUMN_EVENT_ACTIVE = "isActive";
    public static final String COLUMN_EVENT_REPEAT_TYPE = "repeatType";
    public static final String COLUMN_EVENT_PLACE_ID = "placeID";
    public static final String COLUMN_EVENT_START_TIME = "startTime";
    public static final String COLUMN_EVENT_END_TIME = "endTime";
    /**
     * The seven day flags are stored and read as plain ints, not booleans, so any int the Event
     * holds round-trips unchanged.
     */
    public static final String COLUMN_EVENT_ACTIVE_DAY_MONDAY = "activeDayMonday";
    public static final String COLUMN_EVENT_ACTIVE_DAY_TUESDAY = "activeDayTuesday";
    public static final String COLUMN_EVENT_ACTIVE_DAY_WEDNESDAY = "activeDayWednesday";
    public static final String COLUMN_EVENT_ACTIVE_DAY_THURSDAY = "activeDayThursday";
    public static final String COLUMN_EVENT_ACTIVE_DAY_FRIDAY = "activeDayFriday";
    public static final String COLUMN_EVENT_ACTIVE_DAY_SATURDAY = "activeDaySaturday";
    public static final String COLUMN_EVENT_ACTIVE_DAY_SUNDAY = "activeDaySunday";
    public static final String COLUMN_EVENT_TRIGGER_VALUE = "triggerValue";
    public static final String COLUMN_EVENT_MASTER_DEVICE = "masterDevice";
    public static final String COLUMN_EVENT_MASTER_DEVICE_AUTOMATION_ID = "masterDeviceAutomationId";
    public static final String COLUMN_EVENT_OVER_TRIGGER_POSITION = "overTriggerPosition";
    public static final String COLUMN_EVENT_UNDER_TRIGGER_POSITION = "underTriggerPosition";
    public static final String COLUMN_EVENT_FINAL_POSITION = "finalPosition";
    public static final String COLUMN_EVENT_OVER_TRIGGER_SPEED = "overTriggerSpeed";
    public static final String COLUMN_EVENT_UNDER_TRIGGER_SPEED = "underTriggerSpeed";



    /**
     * Builds a new array on each call, so a caller may change it without affecting others. The
     * reader finds columns by name, so this order does not matter to it, but leaving a column out
     * here makes getEventFromCursor throw for that column.
     */
    public static String[] getColumnsNames() {
        return new String[]{_ID, COLUMN_EVENT_NAME, COLUMN_EVENT_TYPE, COLUMN_EVENT_VALUE,
                COLUMN_EVENT_ACTIVE, COLUMN_EVENT_REPEAT_TYPE, COLUMN_EVENT_PLACE_ID,
                COLUMN_EVENT_START_TIME, COLUMN_EVENT_END_TIME, COLUMN_EVENT_ACTIVE_DAY_MONDAY,
                COLUMN_EVENT_ACTIVE_DAY_TUESDAY, COLUMN_EVENT_ACTIVE_DAY_WEDNESDAY,
                COLUMN_EVENT_ACTIVE_DAY_THURSDAY, COLUMN_EVENT_ACTIVE_DAY_FRIDAY,
                COLUMN_EVENT_ACTIVE_DAY_SATURDAY, COLUMN_EVENT_ACTIVE_DAY_SUNDAY,
                COLUMN_EVENT_TRIGGER_VALUE, COLUMN_EVENT_MASTER_DEVICE, COLUMN_EVENT_MASTER_DEVICE_AUTOMATION_ID,
                COLUMN_EVENT_OVER_TRIGGER_POSITION, COLUMN_EVENT_UNDER_TRIGGER_POSITION, COLUMN_EVENT_FINAL_POSITION,
                COLUMN_EVENT_OVER_TRIGGER_SPEED, COLUMN_EVENT_UNDER_TRIGGER_SPEED};
    }

    /**
     * _ID is not put, so the returned values never set or change a row's id; an update must pick
     * its row through its where clause. Every other column in the projection is written, so each
     * field survives a write-then-read round trip.
     */
    public static ContentValues createContentValues(Event event) {

        ContentValues values = new ContentValues();
        values.put(TableEvents.COLUMN_EVENT_NAME, event.getName());
        values.put(TableEvents.COLUMN_EVENT_TYPE, event.getType());
        // The value column is the only numeric field written and read as a double; reading it with
        // getInt would drop the fraction.
        values.put(TableEvents.COLUMN_EVENT_VALUE, event.getValue());
        // ContentValues holds this as a Boolean, which SQLite stores as the integer 1 or 0.
        values.put(TableEvents.COLUMN_EVENT_ACTIVE, event.isActive());
        values.put(TableEvents.COLUMN_EVENT_PLACE_ID, event.getPlaceId());
        values.put(TableEvents.COLUMN_EVENT_REPEAT_TYPE, event.getRepeatType());
        values.put(TableEvents.COLUMN_EVENT_START_TIME, event.getStartTime());
        values.put(TableEvents.COLUMN_EVENT_END_TIME, event.getEndTime());
        values.put(TableEvents.COLUMN_EVENT_ACTIVE_DAY_MONDAY, event.getActiveDayMonday());
        values.put(TableEvents.COLUMN_EVENT_ACTIVE_DAY_TUESDAY, event.getActiveDayTuesday());
        values.put(TableEvents.COLUMN_EVENT_ACTIVE_DAY_WEDNESDAY, event.getActiveDayWednesday());
        values.put(TableEvents.COLUMN_EVENT_ACTIVE_DAY_THURSDAY, event.getActiveDayThursday());
        values.put(TableEvents.COLUMN_EVENT_ACTIVE_DAY_FRIDAY, event.getActiveDayFriday());
        values.put(TableEvents.COLUMN_EVENT_ACTIVE_DAY_SATURDAY, event.getActiveDaySaturday());
        values.put(TableEvents.COLUMN_EVENT_ACTIVE_DAY_SUNDAY, event.getActiveDaySunday());
        values.put(TableEvents.COLUMN_EVENT_TRIGGER_VALUE, event.getTriggerValue());
        values.put(TableEvents.COLUMN_EVENT_MASTER_DEVICE, event.getMasterDevice());
        values.put(TableEvents.COLUMN_EVENT_MASTER_DEVICE_AUTOMATION_ID, event.getMasterDeviceAutomationId());
        values.put(TableEvents.COLUMN_EVENT_OVER_TRIGGER_POSITION, event.getOverTriggerPosition());
        values.put(TableEvents.COLUMN_EVENT_UNDER_TRIGGER_POSITION, event.getUnderTriggerPosition());
        values.put(TableEvents.COLUMN_EVENT_FINAL_POSITION, event.getFinalPosition());
        values.put(TableEvents.COLUMN_EVENT_OVER_TRIGGER_SPEED, event.getOverTriggerSpeed());
        values.put(TableEvents.COLUMN_EVENT_UNDER_TRIGGER_SPEED, event.getUnderTriggerSpeed());

        return values;
    }

    /**
     * The cursor must already be positioned on a row, for example after moveToFirst or moveToNext
     * returned true; otherwise the reads fail. Each column is found by name, so the cursor's
     * column order is irrelevant, but every listed column must be present.
     */
    public static Event getEventFromCursor(Cursor cursor) {

        Event event;
        event = new Event();

        // Id is the only field read here that createContentValues does not write.
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_NAME));
        int type = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_TYPE));
        double value = cursor.getDouble(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_VALUE));
        // Only an exact 1 counts as active: a stored true reads back as 1 and gives true, while 0,
        // 2, or a NULL that getInt returns as 0 all give false.
        boolean active = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_ACTIVE)) == 1;
        int placeID = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_PLACE_ID));
        int repeatType = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_REPEAT_TYPE));
        // Start and end times are read as ints, so values beyond the int range would not come back
        // intact.
        int startTime = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_START_TIME));
        int endTime = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_END_TIME));
        int activeDayMonday = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_ACTIVE_DAY_MONDAY));
        int activeDayTuesday = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_ACTIVE_DAY_TUESDAY));
        int activeDayWednesday = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_ACTIVE_DAY_WEDNESDAY));
        int activeDayThursday = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_ACTIVE_DAY_THURSDAY));
        int activeDayFriday = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_ACTIVE_DAY_FRIDAY));
        int activeDaySaturday = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_ACTIVE_DAY_SATURDAY));
        int activeDaySunday = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_ACTIVE_DAY_SUNDAY));
        int triggerValue = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_TRIGGER_VALUE));
        int masterDevice = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_MASTER_DEVICE));
        // Read with getInt like the other fields below; with a SQLite cursor a NULL in any of
        // these columns comes back as 0 rather than failing.
        int masterDeviceAutomationID = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_MASTER_DEVICE_AUTOMATION_ID));
        int overTriggerPosition = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_OVER_TRIGGER_POSITION));
        int underTriggerPosition = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_UNDER_TRIGGER_POSITION));
        int finalPosition = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_FINAL_POSITION));
        int overTriggerSpeed = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_OVER_TRIGGER_SPEED));
        int underTriggerSpeed = cursor.getInt(cursor.getColumnIndexOrThrow(TableEvents.COLUMN_EVENT_UNDER_TRIGGER_SPEED));

        // All reads finish before any setter runs, so a missing column throws before the Event is
        // filled; because the Event is local, no half-filled object reaches the caller.
        event.setId(id);
        event.setName(name);
        event.setType(type);
        event.setValue(value);
        event.setActive(active);
        event.setPlaceId(placeID);
        event.setRepeatType(repeatType);
        event.setStartTime(startTime);
        event.setEndTime(endTime);
        event.setActiveDayMonday(activeDayMonday);
        event.setActiveDayTuesday(activeDayTuesday);
        event.setActiveDayWednesday(activeDayWednesday);
        event.setActiveDayThursday(activeDayThursday);
        event.setActiveDayFriday(activeDayFriday);
        event.setActiveDaySaturday(activeDaySaturday);
        event.setActiveDaySunday(activeDaySunday);
        event.setTriggerValue(triggerValue);
        event.setMasterDevice(masterDevice);
        event.setMasterDeviceAutomationId(masterDeviceAutomationID);
        event.setOverTriggerPosition(overTriggerPosition);
        event.setUnderTriggerPosition(underTriggerPosition);
        event.setFinalPosition(finalPosition);
        event.setOverTriggerSpeed(overTriggerSpeed);
        event.setUnderTriggerSpeed(underTriggerSpeed);

        // A new Event is built on each call, so the caller owns it and may change it without
        // affecting the cursor or other results.
        return event;

    }
}
