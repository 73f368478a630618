/*
 * A picker for a vote's validity period built from a radio group. Choosing any option looks up
 * that option's display string and hands it back to the calling activity as an OK result under
 * VALID_TIME, then closes the screen. Only the radio group and the custom-time row get listeners
 * attached, in init, after createView has bound the views.
 */
package com.valravia.social.ui.activity.vote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valravia.social.R;
import com.valravia.social.ui.activity.BaseFragment;

public class VoteValidPeriodFragment extends BaseFragment {
    /**
     * Extra key of the result Intent; the caller reads the chosen period with getStringExtra under
     * this key.
     */
    public static final String VALID_TIME = "validTime";
    private RadioGroup mRgVoteTime;
    private RadioButton mRbWeek;
    private RadioButton mRbMonth;
    private RadioButton mRbHalfYear;
    private RadioButton mRbYear;
    private LinearLayout mLlCustom;
    private TextView mTvCustomTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_vote_time;
    }

    @Override
    public void createView(final LayoutInflater inflater, final ViewGroup container, final View parentView, final Bundle savedInstanceState) {
        mRgVoteTime = parentView.findViewById(R.id.rg_vote_time);
        mRbWeek = parentView.findViewById(R.id.rb_vote_time_type_one);
        mRbMonth = parentView.findViewById(R.id.rb_vote_time_type_two);
        mRbHalfYear = parentView.findViewById(R.id.rb_vote_time_type_three);
        mRbYear = parentView.findViewById(R.id.rb_vote_time_type_four);
        mLlCustom = parentView.findViewById(R.id.ll_vote_time_custom);
        mTvCustomTime = parentView.findViewById(R.id.tv_vote_time_type_custom);
    }

    @Override
    public void init(final Bundle savedInstanceState) {
        mRgVoteTime.setOnCheckedChangeListener(onCheckedChangeListener);
        mLlCustom.setOnClickListener(customTimeListener);
    }

    /**
     * Created when the fragment is constructed, so it already exists when init attaches it to the
     * group.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            // Holds the option's localized label text, not a numeric duration, so the caller
            // receives readable text.
            String CommonValidTime;
            if(checkedId == R.id.rb_vote_time_type_one){
                CommonValidTime = getResources().getString(R.string.vote_time_type_one);
            } else if(checkedId == R.id.rb_vote_time_type_two){
                CommonValidTime = getResources().getString(R.string.vote_time_type_two);
            } else if(checkedId == R.id.rb_vote_time_type_three){
                CommonValidTime = getResources().getString(R.string.vote_time_type_three);
            } else{
                CommonValidTime = getResources().getString(R.string.vote_time_type_four);
            }

            passBackTime(CommonValidTime);
        }
    };

    View.OnClickListener customTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
        }
    };

    /**
     * Setting the result and finishing in one step means a single selection ends the picker, and
     * the caller's result handler receives RESULT_OK together with the time extra.
     */
    public void passBackTime(String time){
        Intent Time = new Intent();
        Time.putExtra(VALID_TIME, time);
        getActivity().setResult(Activity.RESULT_OK, Time);
        getActivity().finish();
    }
}
