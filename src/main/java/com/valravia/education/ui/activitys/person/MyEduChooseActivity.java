/*
 * Shows EDUS as a one-line list and returns at the first tap. The row position itself becomes the
 * result, so the stored code is the row's index in EDUS. Reordering the array would change what
 * every stored code means.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;

/**
 * Picks an education background. The result (RESULT_OK) carries the picked index into EDUS as
 * "edu_back", the code the profile stores; 10 there means none was given.
 */
public class MyEduChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** Indexed by the stored edu_back code. */
    public static final String[] EDUS = {"其他", "高中", "大专", "本科", "硕士", "博士"};

    private ListView mListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_edu_choose;
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.activity_my_edu_choose_list);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("学历");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Rows come straight from EDUS in array order, which is what keeps position equal to the
        // code.
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, EDUS));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Example: tapping the fourth row returns edu_back 3, and EDUS[3] gives back that row's
        // label.
        data.putExtra("edu_back", position);
        // Leaving by back sets no result, so the caller gets RESULT_CANCELED with no data.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected boolean registerReceiver() {
        // No broadcasts are needed; the choice comes back only through the activity result.
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
    }
}
