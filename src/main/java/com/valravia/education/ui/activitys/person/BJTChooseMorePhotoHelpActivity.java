package com.valravia.education.ui.activitys.person;

public class BJTChooseMorePhotoHelpActivity extends com.valravia.education.ui.BaseActivity {
}
