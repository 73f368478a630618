/*
 * Hosts the education-record editor: start() puts an optional SchoolModel under "data", and
 * initDate passes it to a new EditSchoolFragment as arguments. Image-picker results that arrive in
 * onActivityResult are sent out as the "ACTION_SELECT_DEGREE_IMAGE" broadcast with the file path,
 * and the fragment listens for that broadcast.
 */
package com.valravia.education.ui.activitys.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.SchoolModel;
import com.valravia.education.ui.BaseActivity;

/**
 * 编辑教育经历界面
 */
public class EditSchoolActivity extends BaseActivity {
    public static void start(Context context, SchoolModel model) {
        Intent starter = new Intent(context, EditSchoolActivity.class);
        // A null model starts an empty editor, and the fragment then creates a new record itself.
        if (model != null) {
            starter.putExtra("data", model);
        }
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_school;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        SchoolModel model = (SchoolModel) getIntent().getSerializableExtra("data");
        EditSchoolFragment fragment = new EditSchoolFragment();
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", model);
            fragment.setArguments(bundle);
        }
        // The fragment is added only on a fresh launch. When there is saved state, the fragment
        // built above is dropped.
        if (savedInstanceState == null) {
            addFragment(R.id.activity_edit_school_fragment_layout, fragment);
        }
    }

    @Override
    protected boolean registerReceiver() {
        // Returns false, so this activity listens for nothing; the picked image reaches the
        // fragment through the app broadcast instead.
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 图片选择页返回结果，转发给编辑Fragment
        if (resultCode == Activity.RESULT_OK && CropImageActivity.REQUEST_CODE == requestCode) {
            // The cropper puts its result under "KEY_CROP_ITEM". Only the file path is passed on,
            // and the fragment uploads it.
            CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
            String filepath = item.file;
            Bundle bundle = new Bundle();
            bundle.putString("path", filepath);
            AppContext.getBroadcast().sendBroadcast("ACTION_SELECT_DEGREE_IMAGE", 0, bundle);
        }
    }
}
