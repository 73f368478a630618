/*
 * Each search replaces the list with the names the server returns for the keyword, and a tap
 * closes the screen with the tapped name. The adapter is the only state shared by the search
 * callback and the tap handler.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiSchoolModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * Finds a school by name; the tapped school returns as "school_data" with RESULT_OK.
 */
public class RenmaiSchoolActivity extends BaseActivity {

    private static final String TAG = RenmaiSchoolActivity.class.getSimpleName();

    /**
     * Holds the names from the last successful search; list positions index straight into it.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_school;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pay_sdk_school_title);
        setBack();
        final EditText etKeyword = (EditText) findViewById(R.id.et_pay_sdk_school_keyword);
        ListView lvSchool = (ListView) findViewById(R.id.lv_pay_sdk_school);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvSchool.setAdapter(adapter);
        lvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The result is the tapped name string itself, not an id.
                data.putExtra("school_data", adapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.btn_pay_sdk_school_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed but not checked, so an empty one is still sent.
                search(etKeyword.getText().toString().trim());
            }
        });
    }

    private void search(String keyword) {
        PayApi.renmaiGetSchoolList(this, keyword, new AbsHttpResponse<RenmaiSchoolModel>() {
            @Override
            public void onSuccess(@NonNull RenmaiSchoolModel model, int requestId) {
                // The old list is cleared only on success; a failed search keeps the previous
                // results and shows the reason. A null data gives an empty list.
                adapter.clear();
                if (model.data != null) {
                    for (String school : model.data) {
                        adapter.add(school);
                    }
                }
            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int requestId) {
                ToastUtils.showMessage(RenmaiSchoolActivity.this, error.getReason());
            }
        });
    }
}
