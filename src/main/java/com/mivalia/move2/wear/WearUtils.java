/*
 * Turns a list of devices and a list of areas into one JSON string holding one array per list.
 * Each entry carries a name and an id, and device entries also carry an appearance.
 */
package com.mivalia.move2.wear;

import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.devices.Device;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearUtils {

    private static String KEY_NAME = "KEY_NAME";
    private static String KEY_DEVICES = "KEY_DEVICES";
    private static String KEY_AREAS = "KEY_AREAS";
    private static String KEY_APPEARANCE = "KEY_APPEARANCE";
    private static String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    /**
     * Both lists must be non-null because size() is called on each. Empty lists give empty arrays,
     * so one device and no areas gives {"KEY_DEVICES":[{...}],"KEY_AREAS":[]}.
     */
    public static String getJsonFromDevices(List<Device> lights, List<Area> areas) {
        JSONObject jsonObject = new JSONObject();
        JSONObject lightJson;
        JSONObject areaJson;

        JSONArray lightsArrays = new JSONArray();

        for (int i = 0; i < lights.size(); i ++) {
            lightJson = new JSONObject();
            // A failing put is only printed, and the partly filled object is still added, so each
            // array always has as many entries as its list.
            try {
                lightJson.put(KEY_NAME, lights.get(i).getName());
                lightJson.put(KEY_DEVICE_ID, lights.get(i).getDeviceID());
                lightJson.put(KEY_APPEARANCE, lights.get(i).getAppearance());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lightsArrays.put(lightJson);
        }

        JSONArray areasArray = new JSONArray();

        for (int j = 0; j < areas.size(); j ++) {
            areaJson = new JSONObject();
            try {
                areaJson.put(KEY_NAME, areas.get(j).getName());
                // The area id goes under the same key as a device id, so both entry kinds share
                // one id field name.
                areaJson.put(KEY_DEVICE_ID, areas.get(j).getAreaID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            areasArray.put(areaJson);
        }

        try {
            jsonObject.put(KEY_DEVICES, lightsArrays);
            jsonObject.put(KEY_AREAS, areasArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
