/*
 * Loads the grouped country list through NewAddressApi and reshapes it for the view. The groups
 * are flattened into one list, and each group's start offset and first letter become parallel
 * arrays. The letters are also delivered as single-character strings and as one joined string for
 * the sidebar. Results go only to a view that is still attached, because destroy clears the view
 * and the API so later callbacks are dropped.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.countrylist;

import com.valravia.education.faketeacherlibrary.api.NewAddressApi;
import com.valravia.education.faketeacherlibrary.model.CountryListModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class NewCountryListPresenter implements NewCountryListContract.NewCountryListPresenter {

    private NewCountryListContract.NewCountryListView countryListView;
    private NewAddressApi addressApi;

    public NewCountryListPresenter(NewCountryListContract.NewCountryListView view) {
        countryListView = view;
        // Registers itself with the view, so the view can hold this presenter and destroy it
        // later.
        countryListView.setPresenter(this);
        addressApi = new NewAddressApi();
    }

    @Override
    public void getCountryData() {
        addressApi.getCountryList(new NetworkManager.NetworkListener<CountryListModel>() {
            @Override
            public void onSuccess(CountryListModel result) {
                // Nothing is delivered when the result is null or when destroy has already cleared
                // the view.
                if (result != null && countryListView != null) {
                    List<CountryListModel.AddressAlphabetItem> pureList = getCountryList(result);
                    int[] mSectionIndices = getSectionIndices(result);
                    Character[] mSectionLetters = getSectionLetters(result);

                    String[] strs = new String[mSectionLetters.length];
                    String longString = "";
                    // For letters A, B and C this gives strs {"A","B","C"} and longString "ABC",
                    // and index i in both matches section i.
                    for (int i = 0; i < mSectionLetters.length; i++) {
                        strs[i] = String.valueOf(mSectionLetters[i]);
                        longString = longString + mSectionLetters[i];
                    }
                    countryListView.onGotCountryData(pureList, mSectionIndices, mSectionLetters, strs, longString);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                // Only the exception's message is forwarded to the view.
                if (countryListView != null) {
                    countryListView.showErrorMsg(exception.getMessage());
                }
            }
        });
    }

    /**
     * 去除国家的字母分组，处理成同一类型的数据
     */
    private List<CountryListModel.AddressAlphabetItem> getCountryList(CountryListModel result) {
        // Keeps group order and then in-group order, so the offsets from getSectionIndices index
        // into this list.
        List<CountryListModel.AddressAlphabetItem> pureList = new ArrayList<>();
        int i, j;
        for (i = 0; i < result.list.length; i++) {
            for (j = 0; j < result.list[i].list.length; j++) {
                pureList.add(result.list[i].list[j]);
            }
        }
        return pureList;
    }

    /**
     * 获取sideBar的排序
     */
    private int[] getSectionIndices(CountryListModel model) {
        // Starts with 0 and appends running totals, so group sizes 3, 2 and 4 give 0, 3, 5, 9.
        List<Integer> indicesList = new ArrayList<>();
        indicesList.add(0);
        int sum = 0;
        int i;
        for (i = 0; i < model.list.length; i++) {
            sum += model.list[i].list.length;
            indicesList.add(sum);
        }
        // The last total is the overall count, not a section start, so it is dropped, leaving 0,
        // 3, 5. With no groups this leaves an empty array.
        indicesList.remove(indicesList.size() - 1);
        int[] sections = new int[indicesList.size()];
        for (i = 0; i < indicesList.size(); i++) {
            sections[i] = indicesList.get(i);
        }
        return sections;
    }

    /**
     * 获取每个分组的首字母
     */
    private Character[] getSectionLetters(CountryListModel model) {
        List<String> letterList = new ArrayList<>();
        int i;
        for (i = 0; i < model.list.length; i++) {
            letterList.add(model.list[i].alphabet);
        }
        Character[] letters = new Character[letterList.size()];
        for (i = 0; i < letterList.size(); i++) {
            // Only the first character of each group's alphabet string is kept, in group order, so
            // it lines up position by position with getSectionIndices.
            letters[i] = letterList.get(i).charAt(0);
        }
        return letters;
    }

    @Override
    public void destroy() {
        // After this, pending callbacks see a null view and return without effect.
        countryListView = null;
        addressApi = null;
    }
}
