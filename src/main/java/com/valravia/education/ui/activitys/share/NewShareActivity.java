package com.valravia.education.ui.activitys.share;

import com.valravia.education.BaseActivity;

/**
 * Declares no members. Everything comes from com.valravia.education.BaseActivity, a different class
 * from the ui BaseActivity used by the other screens here.
 */
public class NewShareActivity extends BaseActivity {
}
