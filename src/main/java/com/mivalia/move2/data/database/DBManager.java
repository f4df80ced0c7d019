package com.mivalia.move2.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.mivalia.move2.Constants;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.tables.TableAreas;
import com.mivalia.move2.data.database.tables.TableControllers;
import com.mivalia.move2.data.database.tables.TableDeviceEvents;
import com.mivalia.move2.data.database.tables.TableDevices;
import com.mivalia.move2.data.database.tables.TableEvents;
import com.mivalia.move2.data.database.tables.TableGateways;
import com.mivalia.move2.data.database.tables.TablePlaces;
import com.mivalia.move2.data.database.tables.TableSettings;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.Controller;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.Setting;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.events.DeviceEvent;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.ui.fragments.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.provider.BaseColumns._ID;

/**
 * The app's SQLite database. "Current place" is Utils.getLatestPlaceIdUsed: the lists of devices,
 * areas, events, gateways and controllers are those of the current place. Lists are never null.
 */
public class DBManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "move2.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Blob columns go into the JSON of the database as Base64 strings.
     */
    private static final List<String> BLOB_COLUMNS = Arrays.asList(TableDevices.COLUMN_NAME_GROUPS,
            TableDevices.COLUMN_NAME_DM_KEY, TableGateways.COLUMN_DHM_KEY);

    /**
     * Columns of text; all other columns are INTEGER (numbers, flags and blobs are kept as bound),
     * so that they compare equal to the String selection arguments.
     */
    private static final List<String> TEXT_COLUMNS = Arrays.asList(TableDevices.COLUMN_NAME_NAME,
            TableDevices.COLUMN_NAME_UUID, TablePlaces.COLUMN_PASSPHRASE, TablePlaces.COLUMN_CLOUD_SITE_ID,
            TableGateways.COLUMN_HOST, TableGateways.COLUMN_PORT, TableGateways.COLUMN_BASE_PATH,
            TableSettings.COLUMN_CLOUD_TENANT_ID);

    /**
     * A device holds its timed actions in slots 0..31.
     */
    private static final int MAX_DEVICE_EVENT_ID = 31;

    private Context mContext;

    public DBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, TableDevices.TABLE_NAME, TableDevices.getColumnsNames(), _ID);
        // An area id is a mesh group id, so it is unique only within its place (network).
        createTable(db, TableAreas.TABLE_NAME, TableAreas.getColumnsNames(), _ID + ", " + TableAreas.COLUMN_PLACE_ID);
        createTable(db, TableEvents.TABLE_NAME, TableEvents.getColumnsNames(), _ID);
        createTable(db, TableDeviceEvents.TABLE_NAME, TableDeviceEvents.getColumnsNames(), _ID);
        createTable(db, TablePlaces.TABLE_NAME, TablePlaces.getColumnsNames(), _ID);
        createTable(db, TableGateways.TABLE_NAME, TableGateways.getColumnsNames(), _ID);
        createTable(db, TableControllers.TABLE_NAME, TableControllers.getColumnsNames(), _ID);
        createTable(db, TableSettings.TABLE_NAME, TableSettings.getColumnsNames(), _ID);
        db.insert(TableSettings.TABLE_NAME, null, TableSettings.createContentValues(new Setting()));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one.
    }

    /**
     * A single-column key on the INTEGER _ID is the rowid, assigned on insert.
     */
    private static void createTable(SQLiteDatabase db, String table, String[] columns, String key) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        for (String column : columns) {
            sql.append(column).append(TEXT_COLUMNS.contains(column) ? " TEXT, " : " INTEGER, ");
        }
        db.execSQL(sql.append("PRIMARY KEY (").append(key).append("))").toString());
    }

    private String currentPlace() {
        return String.valueOf(Utils.getLatestPlaceIdUsed(mContext));
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private Cursor query(String table, String[] columns, String selection, String... selectionArgs) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, _ID);
    }

    /**
     * Updates the row with this id, or inserts the values (under this id when it is positive).
     * Returns the row's id.
     */
    private int upsert(String table, ContentValues values, int id) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(table, values, _ID + "=?", args(id)) > 0) return id;
        if (id > 0) values.put(_ID, id);
        return (int) db.insert(table, null, values);
    }

    /**
     * The first column of the first row of a one-value query; 0 when it is NULL.
     */
    private int queryInt(String sql, String... selectionArgs) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /******************** devices ********************/

    private List<Device> readDevices(Cursor cursor) {
        List<Device> devices = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                devices.add(TableDevices.getDeviceFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return devices;
    }

    private List<Device> queryDevices(String selection, String... selectionArgs) {
        return readDevices(query(TableDevices.TABLE_NAME, TableDevices.getColumnsNames(), selection, selectionArgs));
    }

    /**
     * A new device (database id 0) gets its database id here.
     */
    public void createOrUpdateDevice(Device device) {
        device.setDatabaseId(upsert(TableDevices.TABLE_NAME, TableDevices.createContentValues(device),
                device.getDatabaseId()));
    }

    public Device getDevice(int databaseId) {
        return first(queryDevices(_ID + "=?", args(databaseId)));
    }

    public List<Device> getAllDevicesList() {
        return queryDevices(TableDevices.COLUMN_NAME_PLACE_ID + "=?", currentPlace());
    }

    public List<Device> getAllFavDevicesList() {
        return queryDevices(TableDevices.COLUMN_NAME_PLACE_ID + "=? AND " + TableDevices.COLUMN_NAME_IS_FAVOURITE + "=1",
                currentPlace());
    }

    /**
     * Devices of the current place that have the area's group in one of their slots.
     */
    public List<Device> getDevicesInArea(int areaId) {
        List<Device> devices = new ArrayList<>();
        Area area = getArea(areaId);
        if (area == null) return devices;
        for (Device device : getAllDevicesList()) {
            if (device.getGroupsList().contains(area.getAreaID())) devices.add(device);
        }
        return devices;
    }

    public void removeDevice(int databaseId) {
        getWritableDatabase().delete(TableDevices.TABLE_NAME, _ID + "=?", args(databaseId));
    }

    public void removeAllDevicesByPlaceId(int placeId) {
        getWritableDatabase().delete(TableDevices.TABLE_NAME, TableDevices.COLUMN_NAME_PLACE_ID + "=?", args(placeId));
    }

    /**
     * The devices of a getDataBaseAsJson text, as new devices of the given place; null when the
     * text cannot be read.
     */
    public List<Device> getListDevicesByJson(String json, int placeId) {
        try {
            List<Device> devices = readDevices(cursorFromJson(json, TableDevices.TABLE_NAME, TableDevices.getColumnsNames()));
            for (Device device : devices) {
                device.setPlaceID(placeId);
            }
            return devices;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mesh ids of the current place's devices and controllers, ascending.
     */
    public List<Integer> getAllDevicesAndControllersIDsList() {
        List<Integer> ids = new ArrayList<>();
        for (Device device : getAllDevicesList()) {
            ids.add(device.getDeviceID());
        }
        for (Controller controller : getAllControllersFromCurrentPlace()) {
            ids.add(controller.getDeviceID());
        }
        Collections.sort(ids);
        return ids;
    }

    /******************** areas ********************/

    private List<Area> readAreas(Cursor cursor) {
        List<Area> areas = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                areas.add(TableAreas.getAreaFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return areas;
    }

    private List<Area> queryAreas(String selection, String... selectionArgs) {
        return readAreas(query(TableAreas.TABLE_NAME, TableAreas.getColumnsNames(), selection, selectionArgs));
    }

    /**
     * Keeps the area's id: it is the area's group id in its place.
     */
    public void createOrUpdateArea(Area area) {
        updateOrInsert(TableAreas.TABLE_NAME, TableAreas.createContentValues(area),
                _ID + "=? AND " + TableAreas.COLUMN_PLACE_ID + "=?", args(area.getId(), area.getPlaceID()));
    }

    /**
     * Updates the rows that match where, or inserts the values when none does.
     */
    private void updateOrInsert(String table, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(table, values, where, whereArgs) == 0) {
            db.insert(table, null, values);
        }
    }

    public Area getArea(int id) {
        return first(queryAreas(_ID + "=? AND " + TableAreas.COLUMN_PLACE_ID + "=?", args(id, currentPlace())));
    }

    public List<Area> getAllAreaList() {
        return queryAreas(TableAreas.COLUMN_PLACE_ID + "=?", currentPlace());
    }

    public List<Area> getAllFavAreaList() {
        return queryAreas(TableAreas.COLUMN_PLACE_ID + "=? AND " + TableAreas.COLUMN_IS_FAVORITE + "=1", currentPlace());
    }

    /**
     * The next group id of the current place; Constants.INVALID_VALUE once the group range (below
     * the device ids) is used up.
     */
    public int getNewAreaId() {
        int id = queryInt("SELECT MAX(" + _ID + ") FROM " + TableAreas.TABLE_NAME + " WHERE "
                + TableAreas.COLUMN_PLACE_ID + "=?", currentPlace()) + 1;
        return id < com.mivalia.move2.ui.utils.Constants.MIN_DEVICE_ID ? id : Constants.INVALID_VALUE;
    }

    public void removeArea(int id) {
        getWritableDatabase().delete(TableAreas.TABLE_NAME, _ID + "=? AND " + TableAreas.COLUMN_PLACE_ID + "=?",
                args(id, currentPlace()));
    }

    public void removeAreaOfPlaceWithId(int placeId) {
        getWritableDatabase().delete(TableAreas.TABLE_NAME, TableAreas.COLUMN_PLACE_ID + "=?", args(placeId));
    }

    /**
     * The areas of a getDataBaseAsJson text, with their ids, in the given place; null when the
     * text cannot be read.
     */
    public List<Area> getListAreasByJson(String json, int placeId) {
        try {
            List<Area> areas = readAreas(cursorFromJson(json, TableAreas.TABLE_NAME, TableAreas.getColumnsNames()));
            for (Area area : areas) {
                area.setPlaceID(placeId);
            }
            return areas;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /******************** events ********************/

    /**
     * Events come with their device events.
     */
    private List<Event> queryEvents(String selection, String... selectionArgs) {
        List<Event> events = new ArrayList<>();
        Cursor cursor = query(TableEvents.TABLE_NAME, TableEvents.getColumnsNames(), selection, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                events.add(TableEvents.getEventFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        for (Event event : events) {
            event.setDeviceEvents(getDeviceEvents(event.getId()));
        }
        return events;
    }

    private List<DeviceEvent> getDeviceEvents(int eventId) {
        List<DeviceEvent> deviceEvents = new ArrayList<>();
        Cursor cursor = query(TableDeviceEvents.TABLE_NAME, TableDeviceEvents.getColumnsNames(),
                TableDeviceEvents.COLUMN_EVENT_ID + "=?", args(eventId));
        try {
            while (cursor.moveToNext()) {
                deviceEvents.add(TableDeviceEvents.getDeviceEventFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return deviceEvents;
    }

    /**
     * Stores the event under its id (a new one gets its id here) and replaces its device events.
     */
    public void createOrUpdateEvent(Event event) {
        event.setId(upsert(TableEvents.TABLE_NAME, TableEvents.createContentValues(event), event.getId()));
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TableDeviceEvents.TABLE_NAME, TableDeviceEvents.COLUMN_EVENT_ID + "=?", args(event.getId()));
        for (DeviceEvent deviceEvent : event.getDeviceEvents()) {
            db.insert(TableDeviceEvents.TABLE_NAME, null, TableDeviceEvents.createContentValues(event.getId(), deviceEvent));
        }
    }

    public Event getEvent(int id) {
        return first(queryEvents(_ID + "=?", args(id)));
    }

    public List<Event> getAllEvents() {
        return queryEvents(TableEvents.COLUMN_EVENT_PLACE_ID + "=?", currentPlace());
    }

    public List<Event> getAllEventsByType(int type) {
        return queryEvents(TableEvents.COLUMN_EVENT_PLACE_ID + "=? AND " + TableEvents.COLUMN_EVENT_TYPE + "=?",
                currentPlace(), String.valueOf(type));
    }

    public void removeEvent(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TableEvents.TABLE_NAME, _ID + "=?", args(id));
        db.delete(TableDeviceEvents.TABLE_NAME, TableDeviceEvents.COLUMN_EVENT_ID + "=?", args(id));
    }

    public int getNewEventId() {
        return queryInt("SELECT MAX(" + _ID + ") FROM " + TableEvents.TABLE_NAME) + 1;
    }

    /**
     * count action slots (0..31) that no stored device event of this device uses, ascending;
     * null when fewer are free.
     */
    public List<Integer> getNewIdsForDeviceEvent(int deviceId, int count) {
        List<Integer> used = new ArrayList<>();
        Cursor cursor = query(TableDeviceEvents.TABLE_NAME, new String[]{TableDeviceEvents.COLUMN_DEVICE_EVENT_ID},
                TableDeviceEvents.COLUMN_DEVICE_ID + "=?", args(deviceId));
        try {
            while (cursor.moveToNext()) {
                used.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id <= MAX_DEVICE_EVENT_ID && ids.size() < count; id++) {
            if (!used.contains(id)) ids.add(id);
        }
        return ids.size() == count ? ids : null;
    }

    /******************** places ********************/

    private List<Place> queryPlaces(String selection, String... selectionArgs) {
        List<Place> places = new ArrayList<>();
        Cursor cursor = query(TablePlaces.TABLE_NAME, TablePlaces.getColumnsNames(), selection, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                places.add(TablePlaces.getPlaceFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return places;
    }

    public Place getPlace(int id) {
        return first(queryPlaces(_ID + "=?", args(id)));
    }

    public List<Place> getAllPlacesList() {
        return queryPlaces(null);
    }

    /**
     * A new place gets its id here.
     */
    public void createOrUpdatePlace(Place place) {
        place.setId(upsert(TablePlaces.TABLE_NAME, TablePlaces.createContentValues(place), place.getId()));
    }

    /******************** gateways ********************/

    private List<Gateway> readGateways(Cursor cursor) {
        List<Gateway> gateways = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                gateways.add(TableGateways.getGatewayFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return gateways;
    }

    private List<Gateway> queryGateways(String selection, String... selectionArgs) {
        return readGateways(query(TableGateways.TABLE_NAME, TableGateways.getColumnsNames(), selection, selectionArgs));
    }

    private Gateway getGateway(String uuid, String placeId) {
        return first(queryGateways(TableGateways.COLUMN_UUID + "=? AND " + TableGateways.COLUMN_PLACE_ID + "=?",
                uuid, placeId));
    }

    /**
     * Stores the gateway under its uuid in its place and returns the stored one.
     */
    public Gateway createOrUpdateGateway(Gateway gateway) {
        String[] key = args(gateway.getUuid(), gateway.getPlaceID());
        updateOrInsert(TableGateways.TABLE_NAME, TableGateways.createContentValues(gateway),
                TableGateways.COLUMN_UUID + "=? AND " + TableGateways.COLUMN_PLACE_ID + "=?", key);
        return getGateway(key[0], key[1]);
    }

    public List<Gateway> getAllGatewaysFromCurrentPlace() {
        return queryGateways(TableGateways.COLUMN_PLACE_ID + "=?", currentPlace());
    }

    /**
     * Gateway mesh ids count down from the top of the range, so the newest is the lowest; 0 when
     * the current place has no associated gateway.
     */
    public int getNewestGatewayId() {
        return queryInt("SELECT MIN(" + TableGateways.COLUMN_DEVICE_ID + ") FROM " + TableGateways.TABLE_NAME
                + " WHERE " + TableGateways.COLUMN_PLACE_ID + "=? AND " + TableGateways.COLUMN_DEVICE_ID + ">0",
                currentPlace());
    }

    /**
     * The gateway of the current place that MeshLibraryManager has selected (it keeps the
     * selection, by uuid, "" for none); null when there is none.
     */
    public Gateway getSelectedGateway() {
        MeshLibraryManager meshLibraryManager = MeshLibraryManager.getInstance();
        if (meshLibraryManager == null) return null;
        return getGateway(meshLibraryManager.getSelectedGatewayUUID(), currentPlace());
    }

    public void removeAllGatewaysByPlaceId(int placeId) {
        getWritableDatabase().delete(TableGateways.TABLE_NAME, TableGateways.COLUMN_PLACE_ID + "=?", args(placeId));
    }

    /**
     * The gateways of a getDataBaseAsJson text, in the given place; empty when the text cannot be
     * read.
     */
    public List<Gateway> getListGatewaysByJson(String json, int placeId) {
        try {
            List<Gateway> gateways = readGateways(cursorFromJson(json, TableGateways.TABLE_NAME,
                    TableGateways.getColumnsNames()));
            for (Gateway gateway : gateways) {
                gateway.setPlaceID(placeId);
            }
            return gateways;
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /******************** controllers ********************/

    private List<Controller> queryControllers(String selection, String... selectionArgs) {
        List<Controller> controllers = new ArrayList<>();
        Cursor cursor = query(TableControllers.TABLE_NAME, TableControllers.getColumnsNames(), selection, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                controllers.add(TableControllers.getControllerFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return controllers;
    }

    private Controller getController(String deviceId, String placeId) {
        return first(queryControllers(TableControllers.COLUMN_DEVICE_ID + "=? AND "
                + TableControllers.COLUMN_PLACE_ID + "=?", deviceId, placeId));
    }

    /**
     * Stores the controller under its mesh id in its place and returns the stored one.
     */
    public Controller createOrUpdateController(Controller controller) {
        String[] key = args(controller.getDeviceID(), controller.getPlaceID());
        updateOrInsert(TableControllers.TABLE_NAME, TableControllers.createContentValues(controller),
                TableControllers.COLUMN_DEVICE_ID + "=? AND " + TableControllers.COLUMN_PLACE_ID + "=?", key);
        return getController(key[0], key[1]);
    }

    public List<Controller> getAllControllersFromCurrentPlace() {
        return queryControllers(TableControllers.COLUMN_PLACE_ID + "=?", currentPlace());
    }

    public Controller getControllerWithDeviceId(int deviceId) {
        return getController(String.valueOf(deviceId), currentPlace());
    }

    /******************** settings ********************/

    /**
     * The settings row exists from the database's creation on.
     */
    public Setting getFirstSetting() {
        Cursor cursor = query(TableSettings.TABLE_NAME, TableSettings.getColumnsNames(), null);
        try {
            cursor.moveToFirst();
            return TableSettings.getSettingFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    public void createOrUpdateSetting(Setting setting) {
        getWritableDatabase().update(TableSettings.TABLE_NAME, TableSettings.createContentValues(setting), null, null);
    }

    /******************** JSON of a place ********************/

    /**
     * The current place's devices, areas and gateways:
     * {"devices":[...],"areas":[...],"gateways":[...]}, one object per row keyed by column name,
     * blobs in Base64. Device and gateway rows leave out their database ids; areas keep theirs
     * (their group ids).
     */
    public String getDataBaseAsJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray devices = new JSONArray();
            for (Device device : getAllDevicesList()) {
                devices.put(toJson(TableDevices.createContentValues(device)));
            }
            JSONArray areas = new JSONArray();
            for (Area area : getAllAreaList()) {
                areas.put(toJson(TableAreas.createContentValues(area)));
            }
            JSONArray gateways = new JSONArray();
            for (Gateway gateway : getAllGatewaysFromCurrentPlace()) {
                gateways.put(toJson(TableGateways.createContentValues(gateway)));
            }
            json.put(TableDevices.TABLE_NAME, devices);
            json.put(TableAreas.TABLE_NAME, areas);
            json.put(TableGateways.TABLE_NAME, gateways);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static JSONObject toJson(ContentValues values) throws JSONException {
        JSONObject json = new JSONObject();
        for (String column : values.keySet()) {
            Object value = values.get(column);
            json.put(column, value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : value);
        }
        return json;
    }

    /**
     * The rows of one table of a getDataBaseAsJson text as a cursor over the given columns, so the
     * table's own cursor mapping reads them. Missing values read as NULL, booleans as 1 or 0.
     */
    private static Cursor cursorFromJson(String json, String table, String[] columns) throws JSONException {
        JSONArray rows = new JSONObject(json).getJSONArray(table);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Object[] values = new Object[columns.length];
            for (int j = 0; j < columns.length; j++) {
                Object value = row.isNull(columns[j]) ? null : row.get(columns[j]);
                if (value instanceof Boolean) {
                    value = (Boolean) value ? 1 : 0;
                } else if (value != null && BLOB_COLUMNS.contains(columns[j])) {
                    value = Base64.decode(value.toString(), Base64.NO_WRAP);
                }
                values[j] = value;
            }
            cursor.addRow(values);
        }
        return cursor;
    }
}
