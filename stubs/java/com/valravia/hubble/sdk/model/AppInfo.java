package com.valravia.hubble.sdk.model;

/**
 * Stand-in (see HubbleStatisticsSDK): the app and user that statistics are reported for.
 */
public class AppInfo {
    public String channel;
    public String cityId;
    public String userRole;
    public String version;
    public DevicePlatform devicePlatform;
    public String type;
    public int environment;
    public String deviceId;
    public String userId;
    public String longitude;
    public String latitude;
}
