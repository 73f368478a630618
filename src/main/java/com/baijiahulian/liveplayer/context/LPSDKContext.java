/*
 * Holds the objects one room session shares. The room, user, platform and token are fixed at
 * construction; alongside them sit a media engine, a click counter, network settings and
 * media-server lists, which can be changed. LPContextModule hands this same instance to every view
 * model and panel, so a setter call is seen by all of them.
 */
package com.baijiahulian.liveplayer.context;

import android.content.Context;

import com.baijiahulian.avsdk.liveplayer.LivePlayer;
import com.baijiahulian.liveplayer.models.LPMasterInfo;
import com.baijiahulian.liveplayer.models.LPNetworkConfig;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.liveplayer.platform.LPRoomInfo;

/**
 * Everything one live room session shares: the room, the user in it, the platform, the media
 * engine and the media servers. The network settings stay null until the room server gives them.
 */
public class LPSDKContext {

    private final LivePlayer livePlayer;
    private final LPRoomInfo roomInfo;
    private final LPUserModel currentUser;
    private final LPConstants.LPDeployType deployType;
    private final String roomToken;
    private final LPHubbleManager hubbleManager = new LPHubbleManager();
    /**
     * Stays null until setNetworkConfig is called, so code that reads the CDN host must allow for
     * null.
     */
    private LPNetworkConfig networkConfig;
    /**
     * Starts as an empty instance with empty server lists, so readers never get null before the
     * server answers; setMasterInfo replaces the whole object.
     */
    private LPMasterInfo masterInfo = new LPMasterInfo();

    public LPSDKContext(Context context, LPRoomInfo roomInfo, LPUserModel currentUser, LPConstants.LPDeployType deployType, String roomToken) {
        // The engine gets the application context rather than the activity, so it does not keep
        // the screen that opened the room alive.
        this.livePlayer = new LivePlayer(context.getApplicationContext());
        this.roomInfo = roomInfo;
        this.currentUser = currentUser;
        this.deployType = deployType;
        this.roomToken = roomToken;
    }

    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    public LPRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    public LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public LPHubbleManager getHubbleManager() {
        return hubbleManager;
    }

    public LPNetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public void setNetworkConfig(LPNetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
    }

    public LPMasterInfo getMasterInfo() {
        return masterInfo;
    }

    public void setMasterInfo(LPMasterInfo masterInfo) {
        this.masterInfo = masterInfo;
    }
}
