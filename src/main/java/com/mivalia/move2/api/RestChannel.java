/*
 * Gives static access to the library's REST settings. setRestParameters hands one server
 * component's address straight to MeshService. The three cloud getters read default shared
 * preferences under keys taken from string resources and fall back to fixed defaults, and
 * setTenant and setSite keep process-wide values.
 */
package com.mivalia.move2.api;

import android.content.Context;
import android.preference.PreferenceManager;

import com.csr.ixteno.MeshService;
import com.mivalia.move2.R;

/**
 * The REST side of the mesh library: server addresses per component, the cloud settings kept by
 * the developer screen, and the tenant and site the REST channel works in.
 */
public class RestChannel {

    public enum RestMode {
        GATEWAY,
        CLOUD
    }

    /**
     * Used only when the preference is unset: a fresh install reads host "localhost" on port
     * "443".
     */
    private static final String DEFAULT_CLOUD_HOST = "localhost";
    private static final String DEFAULT_CLOUD_PORT = "443";
    private static final String DEFAULT_CLOUD_APPCODE = "move2";

    /**
     * Static, so one tenant and one site hold for the whole process until replaced; both are null
     * until set.
     */
    private static String mTenantId;
    private static String mSiteId;

    public static void setRestParameters(MeshService.ServerComponent component, String host, String port,
                                         String basePath, String scheme) {
        MeshService.setRestParameters(component, host, port, basePath, scheme);
    }

    public static String getCloudHost(Context context) {
        // The port is read as a String too, so a preference stored under that key with another
        // type makes getString throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_cloud_key_url), DEFAULT_CLOUD_HOST);
    }

    public static String getCloudPort(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_cloud_key_port), DEFAULT_CLOUD_PORT);
    }

    public static String getCloudAppcode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_cloud_key_appcode), DEFAULT_CLOUD_APPCODE);
    }

    public static void setTenant(String tenantId) {
        mTenantId = tenantId;
    }

    public static void setSite(String siteId) {
        mSiteId = siteId;
    }
}
