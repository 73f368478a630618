package com.valravia.education.ui.activitys.classtable;

public class NewCourseTableActivity extends com.valravia.education.ui.BaseActivity {
}
