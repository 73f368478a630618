/*
 * Shows a country picker. On creation it shows a loading dialog and asks the presenter for country
 * data, which comes back through onGotCountryData as a flat list with section offsets and section
 * letters. These feed a sticky-header list adapter and the alphabet SideBar, and touching a letter
 * scrolls the list to that section. Picking a country returns it to the caller as an activity
 * result and closes the screen, while an error dismisses the loading dialog and flashes a short
 * message.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.countrylist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.adapter.NewCountryAdapter;
import com.valravia.education.faketeacherlibrary.listeners.OnCountrySelectedListener;
import com.valravia.education.faketeacherlibrary.model.CountryListModel;
import com.valravia.education.faketeacherlibrary.viewsupport.stickylistsupport.StickyListHeadersListView;
import com.valravia.education.views.SideBar;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class NewCountryListActivity extends BaseActivity implements NewCountryListContract.NewCountryListView, OnCountrySelectedListener {


    private NewCountryListContract.NewCountryListPresenter mPresenter;

    private StickyListHeadersListView lvCountry;
    private SideBar sbAlphabet;
    private LoadingDialog loadingDialog;
    private LoadingDialog toastLoading;
    private TextView tvToast;
    private TextView tvAlphabetTip;

    /**
     * Holds the section letters joined into one string, one character per section, so indexOf on a
     * touched letter gives its section number; it stays empty until data arrives.
     */
    private String strSidebar = "";
    private NewCountryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_country_list);
        // initView must run first, because initData shows loadingDialog and initListener uses
        // sbAlphabet, and both are created there.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        lvCountry = (StickyListHeadersListView) findViewById(R.id.location_lv_stick);
        tvAlphabetTip = (TextView) findViewById(R.id.location_tv_side_bar_tip);
        sbAlphabet = (SideBar) findViewById(R.id.location_sb_quick_bar);
        sbAlphabet.setTextView(tvAlphabetTip);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(R.string.location_address_select_country);
        // The toast layout is inflated with the application context and wrapped in a second
        // LoadingDialog, so error text can be shown as a timed overlay.
        View view = LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.layout_toast, null);
        tvToast = (TextView) view.findViewById(R.id.textView);
        toastLoading = LoadingDialog.createLoadingDialog(this, view, true);
    }

    private void initData() {
        // The presenter constructor calls setPresenter back on this view, so mPresenter is set to
        // the same object twice.
        mPresenter = new NewCountryListPresenter(this);
        loadingDialog.show();
        mPresenter.getCountryData();
    }

    private void initListener() {
        sbAlphabet.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position;
                // The first entry of the sidebar's getZimu array maps straight to section 0
                // instead of being looked up in strSidebar. Other letters use their index in
                // strSidebar, so with "ABC" touching "B" gives section 1.
                if (s.equals(sbAlphabet.getZimu()[0])) {
                    position = mAdapter.getPositionForSection(0);
                } else {
                    position = mAdapter.getPositionForSection(strSidebar.indexOf(s));
                }
                // The list only scrolls when the adapter reports a real position, since -1 means
                // there is no matching section.
                if (position != -1) {
                    lvCountry.setSelection(position);
                }
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }
    @Override
    public void showErrorMsg(String msg) {
        loadingDialog.dismiss();
        tvToast.setText(msg);
        toastLoading.show();
        // The Handler binds to the current thread's looper and dismisses the message overlay after
        // 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastLoading.dismiss();
            }
        }, 1000);
    }

    @Override
    public void onGotCountryData(List<CountryListModel.AddressAlphabetItem> pureList, int[] mSectionIndices, Character[] mSectionLetters, String[] strs, String longString) {
        loadingDialog.dismiss();
        mAdapter = new NewCountryAdapter(this, pureList, mSectionIndices, mSectionLetters);
        mAdapter.setOnCountrySelectedListener(this);
        lvCountry.setAdapter(mAdapter);

        // Built-in fast scroll is turned off, so the SideBar is the only index control.
        lvCountry.setFastScrollEnabled(false);
        // The sidebar gets the section letters as strings and is redrawn, and strSidebar is
        // updated so later touches resolve against the same sections.
        sbAlphabet.setZimu(strs);
        sbAlphabet.invalidate();
        strSidebar = longString;
    }

    @Override
    public void setPresenter(NewCountryListContract.NewCountryListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter drops its view and API references, so late network callbacks find a null
        // view and do nothing.
        mPresenter.destroy();
    }

    @Override
    public void onCountrySelected(CountryListModel.AddressAlphabetItem item) {
        // A null selection is ignored and the screen stays open. Otherwise the item is returned
        // under the "country_data" extra with RESULT_OK.
        if (item != null) {
            Intent data = new Intent();
            data.putExtra("country_data", item);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
