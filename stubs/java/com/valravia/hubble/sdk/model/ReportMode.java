package com.valravia.hubble.sdk.model;

/**
 * Stand-in (see HubbleStatisticsSDK): when events are sent.
 */
public enum ReportMode {
    delay
}
