// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which no registry serves.
// Geocoding is handed to the platform's Geocoder (see PlatformGeocoder); the result comes back
// on the main thread, with RESULT_NOT_FOUND when the platform finds nothing.
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlatformGeocoder;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Both searches ask the platform's geocoder, unlike Baidu's GeoCoder, which queries Baidu's own
 * search service. geocode runs city and address together with no separator, and only the first
 * address found is reported. The listener is read when the answer arrives, so destroy drops
 * answers still on their way.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        String city = option.city != null ? option.city : "";
        PlatformGeocoder.byName(city + (option.address != null ? option.address : ""), 1, new PlatformGeocoder.Answer() {
            @Override
            public void onAddresses(List<Address> found) {
                if (listener == null) {
                    return;
                }
                if (found.isEmpty()) {
                    listener.onGetGeoCodeResult(new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.address, null));
                } else {
                    Address address = found.get(0);
                    listener.onGetGeoCodeResult(new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.address,
                            new LatLng(address.getLatitude(), address.getLongitude())));
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        PlatformGeocoder.byLocation(option.location.latitude, option.location.longitude, new PlatformGeocoder.Answer() {
            @Override
            public void onAddresses(List<Address> found) {
                if (listener == null) {
                    return;
                }
                if (found.isEmpty()) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null));
                } else {
                    Address address = found.get(0);
                    ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
                    detail.province = address.getAdminArea();
                    detail.city = address.getLocality();
                    detail.district = address.getSubLocality();
                    detail.street = address.getThoroughfare();
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                            address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null, detail));
                }
            }
        });
        return true;
    }

    /** Answers still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
