package com.valravia.education.ui.activitys.points;

public class PointsMallActivity extends com.valravia.education.ui.BaseActivity {
}
