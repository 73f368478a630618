// Stand-in for the Baidu map SDK (com.baidu.mapapi): a marker on the map, made from MarkerOptions.
package com.baidu.mapapi.map;

public class Marker {
    final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }
}
