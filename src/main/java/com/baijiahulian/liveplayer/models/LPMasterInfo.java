package com.baijiahulian.liveplayer.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Media servers the room's master server hands out for UDP links.
 */
public class LPMasterInfo {
    public List<LPIpAddress> uplinkServerList = new ArrayList<>();
    public List<LPIpAddress> downlinkServerList = new ArrayList<>();
}
