package com.baijiahulian.common.gps;

import com.baidu.location.BDLocation;

/**
 * The last fix of a GPSService: the location and whether it counts as a fix
 * (GPSService.CODE_GPS_SUCCESSFULL) or not (GPSService.CODE_GPS_UNKNOW).
 */
public class GPSCoordinate {
    private BDLocation bdlocation;
    private int error_code = GPSService.CODE_GPS_UNKNOW;

    public BDLocation getBdlocation() {
        return bdlocation;
    }

    public void setBdlocation(BDLocation bdlocation) {
        this.bdlocation = bdlocation;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}
