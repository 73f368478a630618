package com.valravia.education.ui.activitys.grapstu;

public class GrapStudentHelpActivity extends com.valravia.education.ui.BaseActivity {
}
