/*
 * Lists the current user's class courses so one can be picked and sent into a chat, and returns
 * the chosen item to the caller as encoded JSON. The list data, keyed by the user's person ID,
 * loads through the ListDataActivity base with ClassCourseChatListAdapter. This screen also
 * listens to that data so it can act on the extra JSON that comes with a successful load. Without
 * permission it opens an introduction page and closes; with no class courses it replaces the
 * empty-list hint.
 */
package com.valravia.education.ui.activitys.course.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.ClassCourseChatListAdapter;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;

import me.data.ClassCourseChatList;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.JsonUtils;

public class ChatChooseCourseActivity extends ListDataActivity implements DataListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_choose_course);

        initNavigationbar(this);
        mNavigationbar.setCenterString("选择班课");
        setBack();

        DataTransit uid = new DataTransit();
        // The person ID travels in m_lArg0 as the argument to ClassCourseChatList.
        uid.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();

        initWith(ClassCourseChatList.class, uid, ClassCourseChatListAdapter.class);
        mData.AddListener(this);
        // The load starts at once, and the pull-to-refresh indicator is shown while it runs.
        RefreshAndDisplay();
        mPullToRefreshListView.setRefreshing();
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Detaches this listener before releasing the data, then runs the base teardown.
        mData.RemoveListener(this);
        mData.release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(String type, int position, final Object param) {
        // Shows the item's name and time, each empty when missing. On button 1 the whole item is
        // returned encoded as JSON under "json".
        new BJDialog.Builder(this)
                .setTitle("确定发送该班课到当前聊天？")
                .setButtons(new String[]{"取消", "确定"})
                .setMessage(JsonUtils.getString(param, "name", "") + "\n" + JsonUtils.getString(param, "time", ""))
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            Intent data = new Intent();
                            data.putExtra("json", JsonUtils.Encode(param));
                            setResult(RESULT_OK, data);
                            finish();
                        }
                        return false;
                    }
                })
                .build()
                .show();
    }

    @Override
    public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
        // Acts only on a successful load that carries extra JSON, reading has_permission and
        // has_class_course from it as Booleans.
        if (error == Data.ERROR_SUCCESSFULL) {
            if (mData.mAdditional != null) {
                Object json = mData.mAdditional;
                boolean hasPermission = (Boolean) JsonUtils.getObject(json, "has_permission");
                boolean hasClassCourse = (Boolean) JsonUtils.getObject(json, "has_class_course");
                if (!hasPermission) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", UrlConstainer.getMHost() + "/auth/introduction");
                    startActivityWithStandTransition(intent);
                    finish();
                } else if (!hasClassCourse) {
                    mAdapter.mEmptyDataHint = "您还没有开设班课，赶快去添加吧！";
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
