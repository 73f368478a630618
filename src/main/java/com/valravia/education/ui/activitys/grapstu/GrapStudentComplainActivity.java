package com.valravia.education.ui.activitys.grapstu;

public class GrapStudentComplainActivity extends com.valravia.education.ui.BaseActivity {
}
