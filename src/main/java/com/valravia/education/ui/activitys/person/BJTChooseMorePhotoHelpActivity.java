package com.valravia.education.ui.activitys.person;

import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.activitys.grapstu.GrapStudentHelpActivity;

/**
 * Guide laid over the photo picker on its first opening, closed by a tap like the grab-students
 * guide.
 */
public class BJTChooseMorePhotoHelpActivity extends GrapStudentHelpActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_more_photo_help;
    }

    @Override
    protected void markShown() {
        AppContext.getInstance().userSetting.setChooseMorePhotoHelp(true);
    }
}
