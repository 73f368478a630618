/*
 * Rotates the pull-to-refresh loading label through a fixed list of tips, keeping a counter in the
 * default shared preferences so the rotation continues across calls and restarts.
 */
package com.valravia.education.list;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.valravia.education.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class LoadingTipsHelper {

    private static final String KEY_TIPS_INDEX = "tips_index";
    private static final String[] TIPS_LIST = new String[]{
            "小提示：在设置里可以屏蔽短信",
            "小提示：通过“忘记密码”修改密码",
            "小提示：小秘书消息可跳到具体页面",
            "小提示：试试在课表里添加自定义课程",
            "小提示：资料审核请等一两天",
            "小提示：积极参与问答，接触生源",
            "小提示：银行有延迟，提现请耐心",
            "小提示：视频照片越多，关注越多",
            "小提示：“说点啥”很有意思，不信试试",
            "小提示：分享越多，看到的人越多",
            "小提示：手机提现，免手续费",
            "小提示：开0元班课，快速吸引学生"
    };

    private static String getNextTips() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.mInstance);
        int index = sp.getInt(KEY_TIPS_INDEX, 0);
        // Each tip is shown twice, so the counter runs 0 to 23; at 24 it wraps to 0.
        if (index >= TIPS_LIST.length * 2) {
            index = 0;
        }

        sp.edit().putInt(KEY_TIPS_INDEX, index + 1).commit();
        // Halving maps two counter values to one tip: counter 5 shows tip 2 and saves 6.
        return TIPS_LIST[index / 2];
    }

    /**
     * A null view is skipped; one tip serves as both refreshing and release label.
     */
    public static void setTips(PullToRefreshBase<ListView> pullView) {
        if (pullView != null) {
            String tips = getNextTips();
            pullView.getLoadingLayoutProxy().setRefreshingLabel(tips);
            pullView.getLoadingLayoutProxy().setReleaseLabel(tips);
        }
    }
}
