package com.valravia.hubble.sdk.model;

/**
 * Stand-in (see HubbleStatisticsSDK): the kind of device reported.
 */
public enum DevicePlatform {
    AndroidPhone
}
