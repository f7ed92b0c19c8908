/*
 * Central constants for the client: the geography lookup base URL, a TLS address template, query,
 * path and header names, request values and error codes. HostAPI also maps a region name to a
 * HostData without calling the lookup service.
 */
package com.pelbetix.inflightmobile.latasclient.util;

import com.pelbetix.inflightmobile.latasclient.model.HostData;

public class ApiConstants {
    /**
     * Read once when the class initializes, so setting latas.geoLookupUrl afterwards does not
     * change this value.
     */
    public static final String GEOGRAPHY_LOOKUP_SERVICE_URL = System.getProperty("latas.geoLookupUrl", "http://geo-lookup.example/");
    public static final String PORT_VALUE = "ssl://%s:8883";
    /**
     * These strings are the case labels in getHostData and are matched exactly with String.equals,
     * so "australia" in lower case falls through to the US hosts.
     */
    public static final String USA = "America";
    public static final String AUS = "Australia";

    public class QueryKeys {
        // Network Query Key parameters
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String SCOPE = "scope";
        public static final String GRANT_TYPE = "grant_type";
    }

    public class Path {
        public static final String INSTANCE = "instance";
        public static final String API_DRONES = "api/drones";
        public static final String OAUTH_TOKEN = "oauth/token";
        /**
         * Holds one %s for a drone identifier, so 42 gives api/drones/42/mqtt-topic.
         */
        public static final String API_GET_PUBLISH_TOPIC = "api/drones/%s/mqtt-topic";
    }

    public class HeaderParameters {
        // Network Header Parameter Keys
        public static final String ACCEPT = "Accept";
        public static final String ACCEPT_VERSION = "Accept-Version";
        public static final String CONTENT_TYPE = "Content-Type";
        /**
         * HTTP header names match regardless of case, so this upper-case spelling still addresses
         * the Authorization header.
         */
        public static final String AUTHORIZATION = "AUTHORIZATION";
        public static final String CLIENT_ID = "client_id";
        public static final String CLIENT_SECRET = "client_secret";

    }

    public class Values {
        // Network Values
        public static final String APPLICATION_JSON = "application/json";
        public static final String VERSION_1_0 = "1.0";
        public static final String SCOPE_ORGANIZATION_ADMIN = "ORGANIZATION_ADMIN";
        public static final String CLIENT_CREDENTIALS = "client_credentials";
        public static final String SCOPE_DEVICE = "DEVICE";
    }

    public class ErrorCodes {
        /**
         * 401 equals the HTTP Unauthorized status code.
         */
        public static final int EXPIRED_ACCESS_TOKEN = 401;
        public static final int DRONE_NOT_REGISTERED = 103;
    }

    public static class HostAPI {
        /**
         * Resolves hosts locally with no network call; any region other than USA or AUS falls back
         * to the US hosts. A null region throws NullPointerException at the string switch. Each host
         * is a system property (latas.apiHostname, latas.dataHostname, latas.au.apiHostname,
         * latas.au.dataHostname) whose default is the host below.
         */
        public static HostData getHostData(String region) {
            HostData hostData = new HostData();
            switch (region) {
                case USA:
                    hostData.setApiHostname(System.getProperty("latas.apiHostname", "https://services.example"));
                    hostData.setDataHostname(System.getProperty("latas.dataHostname", "data.example"));
                    break;
                case AUS:
                    hostData.setApiHostname(System.getProperty("latas.au.apiHostname", "https://services-au.example"));
                    hostData.setDataHostname(System.getProperty("latas.au.dataHostname", "data-au.example"));
                    break;
                default:
                    hostData.setApiHostname(System.getProperty("latas.apiHostname", "https://services.example"));
                    hostData.setDataHostname(System.getProperty("latas.dataHostname", "data.example"));
                    break;
            }
            return hostData;
        }
    }
}
