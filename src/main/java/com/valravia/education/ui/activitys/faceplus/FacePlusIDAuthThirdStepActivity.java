package com.valravia.education.ui.activitys.faceplus;

public class FacePlusIDAuthThirdStepActivity extends com.valravia.education.ui.BaseActivity {
}
