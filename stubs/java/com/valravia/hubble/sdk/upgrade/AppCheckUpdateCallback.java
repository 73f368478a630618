package com.valravia.hubble.sdk.upgrade;

import com.baijiahulian.common.networkv2.HttpException;

/**
 * Stand-in (see HubbleStatisticsSDK): the answer of an update check.
 */
public interface AppCheckUpdateCallback {
    void onSuccess(AppUpdateModel model);

    void onFailure(HttpException e);
}
