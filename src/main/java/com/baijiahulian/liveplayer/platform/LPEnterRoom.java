package com.baijiahulian.liveplayer.platform;

/**
 * Reply of room/getEnterUrl: the web address that enters the room.
 */
public class LPEnterRoom {
    public String url;
}
