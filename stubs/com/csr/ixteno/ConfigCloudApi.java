/*
 * Stand-in for com.csr.ixteno.ConfigCloudApi of the Bluetooth-mesh SDK (not available here). No
 * network is used: each server (host:port of the CONFIG component set through
 * MeshService.setRestParameters, i.e. a gateway or the cloud) is an in-memory store of tenants, their
 * sites and files. Answers come as MeshService messages; failures as MESSAGE_ERROR with
 * "_EXPECTEDMESSAGE" (501 createTenant, 502 getTenants, 504 updateTenant, 506 createSite, 507
 * getSites, 508 updateSite, 514 getFileInfo, 515 getFile, 516 createFile) and "ERRORCODE" (409 the
 * tenant, site or file exists, 404 it does not).
 */
package com.csr.ixteno;

import android.os.Bundle;

import com.csr.ixteno.data.GatewayFileInfo;
import com.csr.ixteno.data.Site;
import com.csr.ixteno.data.SiteInfo;
import com.csr.ixteno.data.Tenant;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConfigCloudApi {

    public enum QueryType { FIND_ALL }

    public enum TenantState { ACTIVE }

    public enum SiteState { ACTIVE }

    private static final class Server {
        final Map<String, Map<String, Site>> tenants = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, Integer> revisions = new HashMap<>();
        int nextId = 1;
    }

    private static final Map<String, Server> sServers = new HashMap<>();

    private ConfigCloudApi() {
    }

    static void reset() {
        sServers.clear();
    }

    private static Server server() {
        String key = MeshService.getServer(MeshService.ServerComponent.CONFIG);
        Server server = sServers.get(key);
        if (server == null) {
            server = new Server();
            sServers.put(key, server);
        }
        return server;
    }

    public static int getTenants(QueryType query, String a, TenantState state, String b, String c, String d) {
        Server server = server();
        Tenant[] list = new Tenant[server.tenants.size()];
        int i = 0;
        for (String id : server.tenants.keySet()) list[i++] = new Tenant(id);
        Bundle data = new Bundle();
        data.putParcelableArray("TENANTLIST", list);
        return answer(MeshService.MESSAGE_TENANT_RESULTS, data);
    }

    public static int createTenant(String tenantName, TenantState state) {
        return createTenant(null, tenantName, state);
    }

    public static int createTenant(String tenantId, String tenantName, TenantState state) {
        Server server = server();
        if (tenantId == null || tenantId.isEmpty()) tenantId = "tenant" + server.nextId++;
        if (server.tenants.containsKey(tenantId)) return error(501, 409);
        server.tenants.put(tenantId, new LinkedHashMap<String, Site>());
        Bundle data = new Bundle();
        data.putString("TENANTID", tenantId);
        return answer(MeshService.MESSAGE_TENANT_CREATED, data);
    }

    public static int updateTenant(String tenantId, String tenantName, TenantState state) {
        if (!server().tenants.containsKey(tenantId)) return error(504, 404);
        Bundle data = new Bundle();
        data.putString("TENANTID", tenantId);
        return answer(MeshService.MESSAGE_TENANT_UPDATED, data);
    }

    public static int getSites(String tenantId, QueryType query, String a, SiteState state, String b, String c, String d) {
        Map<String, Site> sites = server().tenants.get(tenantId);
        if (sites == null) return error(507, 404);
        Bundle data = new Bundle();
        data.putParcelableArray("SITELIST", sites.values().toArray(new Site[0]));
        return answer(MeshService.MESSAGE_SITE_RESULTS, data);
    }

    public static int createSite(String tenantId, String siteName, SiteState state, List<SiteInfo> infos) {
        return createSite(tenantId, null, siteName, state, infos);
    }

    public static int createSite(String tenantId, String siteId, String siteName, SiteState state, List<SiteInfo> infos) {
        Server server = server();
        Map<String, Site> sites = server.tenants.get(tenantId);
        if (sites == null) return error(506, 404);
        if (siteId == null || siteId.isEmpty()) siteId = "site" + server.nextId++;
        if (sites.containsKey(siteId)) return error(506, 409);
        sites.put(siteId, new Site(siteId, infos));
        Bundle data = new Bundle();
        data.putString("SITEID", siteId);
        return answer(MeshService.MESSAGE_SITE_CREATED, data);
    }

    public static int updateSite(String tenantId, String siteId, String siteName, SiteState state, List<SiteInfo> infos) {
        Map<String, Site> sites = server().tenants.get(tenantId);
        if (sites == null || !sites.containsKey(siteId)) return error(508, 404);
        Site site = new Site(siteId, infos);
        sites.put(siteId, site);
        Bundle data = new Bundle();
        data.putParcelable("SITEOBJECT", site);
        return answer(MeshService.MESSAGE_SITE_UPDATED, data);
    }

    public static int createFile(String appCode, String size, String tenantId, String fileName, boolean overwrite,
                                              String revision, String unused, byte[] bytes) {
        Server server = server();
        String key = appCode + "/" + tenantId + "/" + fileName;
        if (!server.tenants.containsKey(tenantId)) return error(516, 404);
        if (server.files.containsKey(key) && !overwrite) return error(516, 409);
        server.files.put(key, bytes.clone());
        server.revisions.put(key, Integer.parseInt(revision));
        return answer(MeshService.MESSAGE_GATEWAY_FILE_CREATED, new Bundle());
    }

    public static int getFileInfo(String appCode, String tenantId, String fileName) {
        Integer revision = server().revisions.get(appCode + "/" + tenantId + "/" + fileName);
        if (revision == null) return error(514, 404);
        Bundle data = new Bundle();
        data.putParcelable("GATEWAYFILEINFO", new GatewayFileInfo(revision));
        return answer(MeshService.MESSAGE_GATEWAY_FILE_INFO, data);
    }

    public static int getFile(String appCode, String tenantId, String fileName) {
        byte[] bytes = server().files.get(appCode + "/" + tenantId + "/" + fileName);
        if (bytes == null) return error(515, 404);
        Bundle data = new Bundle();
        data.putByteArray("GATEWAYFILE", bytes.clone());
        return answer(MeshService.MESSAGE_GATEWAY_FILE, data);
    }

    private static int answer(int what, Bundle data) {
        MeshService.send(what, data, MeshService.DELAY_MS);
        return MeshService.nextId();
    }

    private static int error(int expectedMessage, int errorCode) {
        Bundle data = new Bundle();
        data.putInt("_EXPECTEDMESSAGE", expectedMessage);
        data.putInt("ERRORCODE", errorCode);
        return answer(MeshService.MESSAGE_ERROR, data);
    }
}
