package com.baijiahulian.common.networkv2;

/**
 * Marks a listener of the statistics SDK that a client may be given; the app passes none.
 */
public interface NetworkHubbleListener {
}
