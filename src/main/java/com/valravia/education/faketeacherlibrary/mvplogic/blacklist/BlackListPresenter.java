/*
 * Reads the blacklist from the IM manager and removes entries through its asynchronous removeBlack
 * call, reporting each outcome to the view. The constructor binds itself to the view and shows the
 * loading dialog, and every load or removal path then ends by dismissing it. destroy drops the
 * view reference, and the removal callbacks check for that before touching the view.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.blacklist;

import android.content.Context;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单Presenter
 */
public class BlackListPresenter implements BlackListContract.BlackListPresenter {
    private BlackListContract.BlackListView blackListView;
    private Context context;
    /**
     * 构造方法
     *
     * @param context
     * @param view
     */
    public BlackListPresenter(Context context, BlackListContract.BlackListView view) {
        blackListView = view;
        this.context = context;
        // Registering here, before showing the dialog, is what gives the view its presenter
        // reference; the view never creates one itself.
        blackListView.setPresenter(this);
        blackListView.showLoadintDialog();
    }

    @Override
    public void destroy() {
        blackListView = null;
    }


    @Override
    public void getBlackList() {
        if (BJIMManager.getInstance().getBlackList() == null) {
            //数据异常
            blackListView.showMessage("数据异常");
            blackListView.dismissLoadingDialog();
        } else {
            List<User> list = BJIMManager.getInstance().getBlackList();
            // Copies into a new ArrayList because the view contract takes an ArrayList rather than
            // any List. An empty copy switches to the empty page instead of handing an empty list
            // to the view.
            ArrayList<User> datalist = new ArrayList<>();
            datalist.addAll(list);
            if (datalist.size() == 0) {
                blackListView.setEmptyPage();
                blackListView.dismissLoadingDialog();
            } else {
                blackListView.dismissEmptyPage();
                blackListView.onGotBlackList(datalist);
                blackListView.dismissLoadingDialog();
            }
        }
    }

    @Override
    public void deleteBlackList(long userId, IMConstants.IMMessageUserRole role, final int position) {
        blackListView.showLoadintDialog();
        // The listener runs after the removal completes. By then the activity may have called
        // destroy, so each branch returns early on a null view.
        BJIMManager.getInstance().removeBlack(userId, role, new BJIMManager.BlackOperationListener() {
            @Override
            public void onBlackOperationSuccess() {
                if (blackListView == null) {
                    return;
                }
                //刷新列表
                blackListView.onDeleteBlackListSuccess(position);
                blackListView.dismissLoadingDialog();
                blackListView.showMessage("移除成功");
            }

            @Override
            public void onBlackOperationFailure(String s) {
                if (blackListView == null) {
                    return;
                }
                blackListView.dismissLoadingDialog();
                blackListView.onDeleteBlackListFailed("移除失败");
            }
        });
    }
}
