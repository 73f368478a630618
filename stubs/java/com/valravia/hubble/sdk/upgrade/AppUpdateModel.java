package com.valravia.hubble.sdk.upgrade;

/**
 * Stand-in (see HubbleStatisticsSDK): a new version on offer; hasUpdate is false when there is
 * none.
 */
public class AppUpdateModel {
    public boolean hasUpdate;
    public String newVersion;
    public String notice;
    public String url;
    public boolean isForce;
}
