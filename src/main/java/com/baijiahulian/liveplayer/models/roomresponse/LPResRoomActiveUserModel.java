package com.baijiahulian.liveplayer.models.roomresponse;

import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.models.LPIpAddress;
import com.baijiahulian.liveplayer.models.LPMediaModel;

/**
 * A student who speaks in the room, with the media server that takes the student's stream.
 */
public class LPResRoomActiveUserModel extends LPMediaModel {
    public long userId;
    public LPConstants.LPLinkType linkType = LPConstants.LPLinkType.TCP;
    public LPIpAddress publishServer;
}
