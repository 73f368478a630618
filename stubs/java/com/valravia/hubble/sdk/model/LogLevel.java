package com.valravia.hubble.sdk.model;

/**
 * Stand-in (see HubbleStatisticsSDK): how much the SDK logs.
 */
public enum LogLevel {
    off
}
