package com.valravia.education.ui.activitys.person;

public class MyEduChooseActivity extends com.valravia.education.ui.BaseActivity {
}
