// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which no registry serves.
// Place suggestions are the places that the platform's Geocoder finds for the keyword in the
// city (see PlatformGeocoder), given back on the main thread; RESULT_NOT_FOUND when there are none.
package com.baidu.mapapi.search.sug;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlatformGeocoder;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    /** How many places one query suggests at most. */
    private static final int MAX_SUGGESTIONS = 10;

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Answers still on their way are dropped. */
    public void destroy() {
        listener = null;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        String city = option.city != null ? option.city : "";
        PlatformGeocoder.byName(city + (option.keyword != null ? option.keyword : ""), MAX_SUGGESTIONS, new PlatformGeocoder.Answer() {
            @Override
            public void onAddresses(List<Address> found) {
                if (listener == null) {
                    return;
                }
                List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
                for (Address address : found) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = address.getFeatureName();
                    info.city = address.getLocality();
                    info.district = address.getSubLocality();
                    info.pt = new LatLng(address.getLatitude(), address.getLongitude());
                    suggestions.add(info);
                }
                listener.onGetSuggestionResult(new SuggestionResult(suggestions.isEmpty()
                        ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, suggestions));
            }
        });
        return true;
    }
}
