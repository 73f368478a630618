/*
 * Shows the user's own answers by hosting one QuestionListFragment with question_type 9 under the
 * "我的回答" title; the back button closes the screen.
 */
package com.valravia.education.ui.activitys.question;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;

public class MyAnsweredQuestionActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_answered_question);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("我的回答");

        Fragment f = new QuestionListFragment();
        Bundle b = new Bundle();
        b.putInt("question_type", 9);
        f.setArguments(b);
        // Only added on first creation; on recreation the fragment manager restores the earlier
        // fragment, so adding f again would stack a duplicate.
        if (bundle == null) {
            this.getSupportFragmentManager().beginTransaction().
                    add(R.id.activity_my_answered_question_list, f).show(f).commitAllowingStateLoss();
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }
}
