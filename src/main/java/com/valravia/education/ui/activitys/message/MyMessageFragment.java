package com.valravia.education.ui.activitys.message;

public class MyMessageFragment extends android.support.v4.app.Fragment {
}
