/*
 * Supplies rotating tips for pull-to-refresh labels. A shared static counter advances on each
 * call, so every tip is shown twice before the next one, and the sequence wraps after the last
 * tip.
 */
package com.valravia.education.utils;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新小提示
 *
 */
public class LoadingTipsHelper {

	private static int index;

	private static final String[] TIPS_LIST = new String[] {
			"小提示：在设置里可以屏蔽短信",//
			"小提示：通过“忘记密码”修改密码",//
			"小提示：小秘书消息可跳到具体页面",//
			"小提示：试试在课表里添加自定义课程",//
			"小提示：资料审核请等一两天",//
			"小提示：积极参与问答，接触生源",//
			"小提示：银行有延迟，提现请耐心",//
			"小提示：视频照片越多，关注越多",//
			"小提示：“说点啥”很有意思，不信试试",//
			"小提示：分享越多，看到的人越多",//
			"小提示：手机提现，免手续费",//
			"小提示：开0元班课，快速吸引学生",//
	};

	// 每条提示连续返回两次后切换到下一条
	private static String getNextTips() {
		// The counter runs from 0 to twice the tip count. Dividing by 2 maps 0 and 1 to tip 0, and
		// 2 and 3 to tip 1. When the counter reaches 24 it resets to 0.
		if (index >= TIPS_LIST.length * 2) {
			index = 0;
		}
		return TIPS_LIST[index++ / 2];
	}

	/**
	 * 更新小提示
	 */
	public static void setTips(PullToRefreshBase<ListView> view) {
		// A null view does nothing and does not advance the counter.
		if (view != null) {
			String tips = getNextTips();
			view.getLoadingLayoutProxy().setRefreshingLabel(tips);
			view.getLoadingLayoutProxy().setReleaseLabel(tips);
		}
	}
}
