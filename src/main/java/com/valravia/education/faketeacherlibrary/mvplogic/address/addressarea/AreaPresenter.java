/*
 * Filters Baidu suggestion results into SuggestionAddressModel entries for AreaContract.AreaView.
 * The view passes in a successful SuggestionResult, and exactly one of onGetSuggestionAddressList
 * or showErrorMsg is called back, unless destroy has already cleared the view.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addressarea;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.valravia.education.faketeacherlibrary.model.SuggestionAddressModel;

import java.util.ArrayList;
import java.util.List;

public class AreaPresenter implements AreaContract.AreaPresenter {

    private AreaContract.AreaView areaView;

    /**
     * Registers itself on the view through setPresenter, so constructing the presenter also wires
     * the view to it.
     */
    public AreaPresenter(AreaContract.AreaView view) {
        areaView = view;
        areaView.setPresenter(this);
    }

    /**
     * For example, three suggestions where one has no district give a list of two. A null or empty
     * suggestion list, or one where none pass the filter, produces the retry error message
     * instead.
     */
    @Override
    public void getSuggestionAddressList(SuggestionResult result) {
        List<SuggestionResult.SuggestionInfo> tmp = result.getAllSuggestions();
        List<SuggestionAddressModel> list = new ArrayList<>();
        if (areaView != null) {
            if (tmp != null && tmp.size() > 0) {
                for (int i = 0; i < tmp.size(); i++) {
                    // Only suggestions with a non-empty city, a non-empty district and a location
                    // point are kept.
                    if (!isStringNull(tmp.get(i).city)) {
                        if (!isStringNull(tmp.get(i).district) && tmp.get(i).pt != null) {
                            SuggestionAddressModel model = new SuggestionAddressModel();
                            model.city = tmp.get(i).city;
                            model.district = tmp.get(i).district;
                            model.key = tmp.get(i).key;
                            model.lat = tmp.get(i).pt.latitude;
                            model.lng = tmp.get(i).pt.longitude;
                            list.add(model);
                        }
                    }
                }
                if (list.size() > 0) {
                    areaView.onGetSuggestionAddressList(list);
                } else {
                    areaView.showErrorMsg("无法获取周边数据,请重试");
                }
            } else {
                areaView.showErrorMsg("无法获取周边数据,请重试");
            }
        }
    }

    /**
     * Treats both null and "" as missing.
     */
    private boolean isStringNull(String str) {
        if (str == null) {
            return true;
        }
        if ("".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * After this, results are dropped without calling the view.
     */
    @Override
    public void destroy() {
        areaView = null;
    }
}
