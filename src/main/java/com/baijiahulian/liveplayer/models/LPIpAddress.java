/*
 * Holds one media server's host and port, and can be serialized.
 */
package com.baijiahulian.liveplayer.models;

import java.io.Serializable;

/**
 * A media server.
 */
public class LPIpAddress implements Serializable {
    public String ipAddr;
    public int port;
}
