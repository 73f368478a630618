package com.valravia.common;

/**
 * The device's ids, as the app collects them (com.valravia.education.common.DeviceInfo), under
 * this module's package.
 */
public class DeviceInfo extends com.valravia.education.common.DeviceInfo {
}
