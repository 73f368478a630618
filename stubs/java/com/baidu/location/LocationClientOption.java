// Stand-in for the Baidu location SDK (com.baidu.location): the request settings that callers
// pass to LocationClient. The stand-in only reads the last known platform position, so the
// settings are accepted and change nothing.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
