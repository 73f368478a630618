/*
 * A serializable room description; its type defaults to the class room Multi unless set.
 */
package com.baijiahulian.liveplayer.platform;

import com.baijiahulian.liveplayer.context.LPConstants;

import java.io.Serializable;

/**
 * The room to enter.
 */
public class LPRoomInfo implements Serializable {
    public long roomId;
    public String title;
    public LPConstants.LPClassType roomType = LPConstants.LPClassType.Multi;
}
