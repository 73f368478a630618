package com.baijiahulian.liveplayer.models;

/**
 * Network settings of the room: the CDN host for TCP media.
 */
public class LPNetworkConfig {
    public String cdn;
}
