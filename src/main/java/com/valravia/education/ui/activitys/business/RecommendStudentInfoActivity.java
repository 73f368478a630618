/*
 * Hosts one container that starts on the pending-recommendation fragment and swaps to the
 * recommended-student list once no pending items remain. The pending fragment reports accept,
 * refuse and load events through RecommendActionListener, and each handler checks the remaining
 * list before switching. The list fragment is created on first use and kept for later switches.
 */
package com.valravia.education.ui.activitys.business;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.models.RecommendStudentNewModel;
import com.valravia.education.ui.BaseActivity;

import java.util.List;

public class RecommendStudentInfoActivity extends BaseActivity{

	private RecommendStudentPendingFragment mRecommendStudentPendingFragment;
	/**
	 * Built lazily on the first switch and reused after that.
	 */
	private RecommendStudentListFragment mRecommendStudentListFragment;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_recommend_student_info;
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		mRecommendStudentPendingFragment = RecommendStudentPendingFragment.newInstance(new RecommendStudentPendingFragment.RecommendActionListener(){

			@Override
			public void onAccept(RecommendStudentNewModel model, List<RecommendStudentNewModel> list) {
				// A non-empty remainder keeps the pending view; a null or empty one moves on with
				// a slide animation.
				if(null == list || list.isEmpty()){
					gotoRecommendStudentList(true);
				}
			}

			@Override
			public void onRefuse(RecommendStudentNewModel model, List<RecommendStudentNewModel> list) {
				if(null == list || list.isEmpty()){
					gotoRecommendStudentList(true);
				}
			}

			@Override
			public void onGet(List<RecommendStudentNewModel> list) {
				// An empty first load switches to the list without animation.
				if(null == list || list.isEmpty()){
					gotoRecommendStudentList(false);
				}
			}});
		replaceFragment(R.id.recommend_student_info_container_layout, mRecommendStudentPendingFragment, R.anim.in_left_to_right, R.anim.out_right_to_left);
	}
	
	/**
	 * With animation, the list slides in using in_right_to_left; without it, the plain
	 * replaceFragment overload is used.
	 */
	private void gotoRecommendStudentList(boolean isNeedAnimation){
		if(null == mRecommendStudentListFragment){
			mRecommendStudentListFragment = RecommendStudentListFragment.newIstance();
		}
		if(isNeedAnimation){
			replaceFragment(R.id.recommend_student_info_container_layout, mRecommendStudentListFragment, R.anim.in_right_to_left, R.anim.out_right_to_left);
		}else{
			replaceFragment(R.id.recommend_student_info_container_layout, mRecommendStudentListFragment);
		}
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		
	}

	/**
	 * Leaves the navigation bar unchanged.
	 */
	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		
	}

}
