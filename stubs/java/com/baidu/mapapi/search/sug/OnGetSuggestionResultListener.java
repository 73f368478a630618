// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search): receives place suggestions.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
