/*
 * Hosts a two-tab community screen: a pager with a group list and a hot-thread list, a nav bar
 * whose buttons depend on a style value, and tab refreshes tied to page selection. newInstance
 * stores the style in the arguments, init reads it back, and initTitle builds the nav bar; the bar
 * is rebuilt on resume and when unread-message events arrive. onActivityCreated creates the tab
 * adapter and then schedules mRunnable after 300 ms. Each page selection reschedules mRunnable, so
 * rapid tab switches end in one refresh of the final tab. The refresh flags make each tab's first
 * refresh pass true and every later one pass false.
 */
package com.valravia.social.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.navigation.NavBarLayout;
import com.valravia.navigation.NavBarMenu;
import com.valravia.navigation.NavBarMenuItem;
import com.valravia.navigation.OnNavBarMenuListener;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.ui.activity.BaseFragment;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.ui.activity.group.GroupListFragment;
import com.valravia.social.ui.activity.thread.HotThreadListFragment;
import com.valravia.social.ui.activity.thread.ThreadListFragment;
import com.valravia.social.utils.CommonUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

public class SocialFragment extends HubbleFragment {
	/**
	 * Style 1 puts the community-home action on the home icon and only a message item in the menu.
	 * Any other value shows an up button and adds the community-home action as a menu item.
	 */
	public static final int NAV_BAR_STYLE_1 = 1;
	public static final int NAV_BAR_STYLE_2 = 2;
	private ViewPager mViewPager;
	private SmartTabLayout mSmartTabLayout;
	private FragmentPagerItemAdapter mFragmentAdapter;
	private int mCurrentPosition;
	private int mNavBarStyle;
	private Handler mHandler = new Handler();
	/**
	 * Despite the names, these track tab 0 and tab 1. Each is set after that tab's first
	 * startRefresh.
	 */
	private boolean isPositionOneRefreshed;
	private boolean isPositionTwoRefreshed;
	/**
	 * Refreshes the selected tab, and starts the group list's turning only while tab 0 is showing,
	 * stopping it otherwise.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			refreshFragment(mCurrentPosition);
			// getPage(0) returns null before that page exists; instanceof is then false and
			// nothing happens.
			Fragment fragment = mFragmentAdapter.getPage(0);
			if (fragment instanceof GroupListFragment) {
				if (mCurrentPosition == 0) {
					((GroupListFragment)fragment).startTurning();
				} else {
					((GroupListFragment)fragment).stopTurning();
				}
			}
		}
	};

	public static SocialFragment newInstance(int style) {
		SocialFragment fragment = new SocialFragment();
		// Also set directly, but init reads the style again from the arguments, which the
		// framework restores when the fragment is recreated.
		fragment.mNavBarStyle = style;
		Bundle bundle = new Bundle();
		bundle.putInt("style", style);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_social;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
		mSmartTabLayout = (SmartTabLayout) parentView.findViewById(R.id.fragment_social_viewpagertab);
		mViewPager = (ViewPager) parentView.findViewById(R.id.fragment_social_viewpager);
		HubbleStatisticsSDK.onEvent(this, "2", "Club_pv", "", null);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mNavBarStyle = bundle.getInt("style");
		}
		// With only two tabs, a limit of 2 keeps both child fragments alive while switching.
		mViewPager.setOffscreenPageLimit(2);
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		super.initTitle(navBarLayout);
		navBarLayout.setTitle(R.string.social_name);
		if (mNavBarStyle == NAV_BAR_STYLE_1) {
			navBarLayout.setHomeIcon(R.drawable.ic_bbs_mine_normal_n, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new BaseFragment.FragmentRunnable() {
						@Override
						public void exec() {
							Intent intent = IntentCommonBuilder.getCommunityHome();
							startActivity(intent);
						}
					});
				}
			});
			
			navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
				
				@Override
				public NavBarMenu onCreateOptionsMenu() {
					NavBarMenu menu = new NavBarMenu();
					// The count stays 0 unless checkUserSetting passes. A positive count goes
					// through getCountStr with 99 as its limit argument and becomes the item's
					// badge text.
					int messageCount = 0;
					if (AppContext.getInstance().checkUserSetting()) {
						messageCount = AppContext.getInstance().userSetting.getMessageUnReadCount();
					}
					if (messageCount > 0) {
						String text = CommonUtils.getCountStr(messageCount, 99);
						menu.addItem(R.id.nav_bar_message, R.drawable.ic_bbs_message_normal_n, R.string.navbar_message_tip, 0, true, 0, text);
					} else {
						menu.addItem(R.id.nav_bar_message, R.drawable.ic_bbs_message_normal_n, R.string.navbar_message_tip, 0, true);
					}
					return menu;
				}
				
				@Override
				public void onPrepareOptionsMenu(NavBarMenu menu) {
					
				}
				
				@Override
				public boolean onOptionsItemSelected(NavBarMenuItem item) {
					int id = item.getItemId();
					if (id == R.id.nav_bar_message) {
						AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new BaseFragment.FragmentRunnable() {
							@Override
							public void exec() {
								Intent intent = IntentCommonBuilder.getMessageListIntent();
								startActivity(intent);
							}
						});
					}
					return false;
				}
			});
		} else {
			navBarLayout.setHomeAsUp(getActivity());
			navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
				
				@Override
				public NavBarMenu onCreateOptionsMenu() {
					NavBarMenu menu = new NavBarMenu();
					int messageCount = 0;
					if (AppContext.getInstance().checkUserSetting()) {
						messageCount = AppContext.getInstance().userSetting.getMessageUnReadCount();
					}
					menu.addItem(R.id.nav_bar_my_social, R.drawable.ic_bbs_mine_normal_n, R.string.navbar_my_social, 0, true);
					if (messageCount > 0) {
						String text = CommonUtils.getCountStr(messageCount, 99);
						menu.addItem(R.id.nav_bar_message, R.drawable.ic_bbs_message_normal_n, R.string.navbar_message_tip, 0, true, 0, text);
					} else {
						menu.addItem(R.id.nav_bar_message, R.drawable.ic_bbs_message_normal_n, R.string.navbar_message_tip, 0, true);
					}
					return menu;
				}
				
				@Override
				public void onPrepareOptionsMenu(NavBarMenu menu) {
					
				}
				
				@Override
				public boolean onOptionsItemSelected(NavBarMenuItem item) {
					int id = item.getItemId();
					if (id == R.id.nav_bar_message) {
						AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new BaseFragment.FragmentRunnable() {
							@Override
							public void exec() {
								Intent intent = IntentCommonBuilder.getMessageListIntent();
								startActivity(intent);
							}
						});
					} else if (id == R.id.nav_bar_my_social) {
						AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new BaseFragment.FragmentRunnable() {
							@Override
							public void exec() {
								Intent intent = IntentCommonBuilder.getCommunityHome();
								startActivity(intent);
							}
						});
					}
					return false;
				}
			});
		}
	}
	
	private void initTabLayout() {
		mSmartTabLayout.setCustomTabView(R.layout.layout_tab_item, R.id.layout_tab_item_text_view);
		// Moves the tab strip view horizontally by 10 pixels.
		mSmartTabLayout.offsetLeftAndRight(10);
		// The add order fixes positions: 0 is the group list and 1 the hot-thread list, as
		// refreshFragment and mRunnable expect.
		mFragmentAdapter = new FragmentPagerItemAdapter(
				getChildFragmentManager(), FragmentPagerItems.with(getContext())
				.add(R.string.topic_group, GroupListFragment.class)
				.add(R.string.hot_thread, HotThreadListFragment.class)
				.create());
        mViewPager.setAdapter(mFragmentAdapter);
        mSmartTabLayout.setViewPager(mViewPager);
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				// Removing before posting debounces selection: choosing tab 1 and then tab 0
				// within 300 ms runs mRunnable once, with position 0.
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, 300);
				if(position==0){
					// Logs an analytics event labelled with the selected tab.
					MobclickAgent.onEvent(getContext(),"BBS_UmengSwitchTab","话题小组");
				}else{
					MobclickAgent.onEvent(getContext(),"BBS_UmengSwitchTab","热门帖子");
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume so the unread badge reflects counts that changed while the
		// screen was hidden.
		initTitle(mNavBarLayout);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTabLayout();
		// Schedules the first refresh of tab 0 through the same delayed path a tab switch uses.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 300);
	}

	/**
	 * Does nothing before initTabLayout or when the page is not yet created. Tab 1 is refreshed
	 * only if its page is a ThreadListFragment.
	 */
	public void refreshFragment(int position) {
		if (mFragmentAdapter == null) {
			return;
		}
		Fragment fragment = mFragmentAdapter.getPage(position);
		if (fragment == null) {
			return;
		}
		if (position == 0) {
			if (fragment instanceof GroupListFragment) {
				GroupListFragment gFragment = (GroupListFragment)fragment;
				if (!isPositionOneRefreshed) {
					gFragment.startRefresh(true);
				} else {
					gFragment.startRefresh(false);
				}
				isPositionOneRefreshed = true;
			}
		} else if (position == 1) {
			if (fragment instanceof ThreadListFragment) {
				ThreadListFragment tFragment = (ThreadListFragment)fragment;
				if (!isPositionTwoRefreshed) {
					tFragment.startRefresh(true);
				} else {
					tFragment.startRefresh(false);
				}
				isPositionTwoRefreshed = true;
			}
		}
	}

	/**
	 * Refreshes whichever tab was last selected.
	 */
	public void refreshFragment() {
		refreshFragment(mCurrentPosition);
	}

	@Override
	public boolean isRegisterEvent() {
		// Opts this fragment into event delivery so the onEventMainThread handlers below are
		// called.
		return true;
	}

	public void onEventMainThread(EventModel.MessageReadStateEventModel model) {
		// The nav bar is rebuilt only when resultCode is 1; other results leave it unchanged.
		if (model.resultCode == 1) {
			initTitle(mNavBarLayout);
		}
	}

	public void onEventMainThread(EventModel.MessageUnReadCountEventModel model) {
		initTitle(mNavBarLayout);
	}
}
