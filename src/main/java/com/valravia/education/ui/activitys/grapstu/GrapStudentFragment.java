package com.valravia.education.ui.activitys.grapstu;

public class GrapStudentFragment extends android.support.v4.app.Fragment {
}
