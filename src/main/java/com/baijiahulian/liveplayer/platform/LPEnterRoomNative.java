package com.baijiahulian.liveplayer.platform;

import com.baijiahulian.liveplayer.models.LPMasterInfo;
import com.baijiahulian.liveplayer.models.LPNetworkConfig;

/**
 * Reply of room/enter: what the room's screens need to reach its media servers.
 */
public class LPEnterRoomNative {
    public LPRoomInfo room;
    public LPNetworkConfig network_config;
    public LPMasterInfo master_info;
}
