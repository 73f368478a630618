/*
 * Callback receiving the shared coordinate whenever GPSService gets a location.
 */
package com.baijiahulian.common.gps;

public interface GPSListener {

	public void GPSChanged(GPSCoordinate coordinate);
	
}
