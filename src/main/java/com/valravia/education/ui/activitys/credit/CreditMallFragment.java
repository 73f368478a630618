package com.valravia.education.ui.activitys.credit;

public class CreditMallFragment extends android.support.v4.app.Fragment {
}
