// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search): the places that match a query.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public LatLng pt;
    }

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(ERRORNO error, List<SuggestionInfo> suggestions) {
        super(error);
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
