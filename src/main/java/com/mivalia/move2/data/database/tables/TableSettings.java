/*
 * Maps the single Setting row of the settings table to and from its one data column, the cloud
 * tenant id. _ID is neither written nor read, so an update built from createContentValues changes
 * only that column.
 */
package com.mivalia.move2.data.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.mivalia.move2.data.model.Setting;

/**
 * Column names and the Setting mapping for the "settings" table, which holds one row from the
 * database's creation on.
 */
public class TableSettings implements BaseColumns {

    public static final String TABLE_NAME = "settings";

    public static final String COLUMN_CLOUD_TENANT_ID = "cloudTenantId";

    public static String[] getColumnsNames() {
        return new String[]{_ID, COLUMN_CLOUD_TENANT_ID};
    }

    public static ContentValues createContentValues(Setting setting) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CLOUD_TENANT_ID, setting.getCloudTenantId());
        return values;
    }

    /**
     * The row's _ID is not read, so the Setting carries only the tenant id.
     */
    public static Setting getSettingFromCursor(Cursor cursor) {
        Setting setting = new Setting();
        setting.setCloudTenantId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLOUD_TENANT_ID)));
        return setting;
    }
}
