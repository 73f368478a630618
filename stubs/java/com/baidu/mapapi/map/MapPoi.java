// Stand-in for the Baidu map SDK (com.baidu.mapapi): a point of interest on the map. The
// stand-in map shows no points of interest, so none is ever handed to a listener.
package com.baidu.mapapi.map;

public class MapPoi {
}
