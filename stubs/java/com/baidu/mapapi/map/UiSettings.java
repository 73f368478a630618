// Stand-in for the Baidu map SDK (com.baidu.mapapi): gesture switches. The stand-in map has no
// gestures, so the switch is accepted and changes nothing.
package com.baidu.mapapi.map;

public class UiSettings {
    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
