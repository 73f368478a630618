/*
 * Lets the user pick a course from a three-level subject tree and returns its id and a
 * "level1>level2>level3" name path through setResult. The tree is read from AppContext's
 * commonSetting and shown at once if present, while CourseManager is asked to reload it. An
 * ACTION_SUBJECT_REFRESH broadcast then either re-reads the tree or toasts the message from its
 * bundle. One adapter shows whichever list mListData points at. mCurrentLevel and the two saved
 * positions let item clicks step down the tree and the back key step up.
 */
package com.valravia.education.ui.activitys.course;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.CourseManager;
import com.valravia.education.models.SubjectItem;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class CourseSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mLv;
    private SubjectAdapter mAdapter;
    private List<SubjectItem> mListData;
    private LoadingDialog mLoading;
    /**
     * Current depth as a string, "1" to "3", in the same form as the SubjectItem.level values that
     * onItemClick compares.
     */
    private String mCurrentLevel = "1";
    /**
     * Root list of the tree; mListData points either at this same list object or at one of its
     * child lists.
     */
    private List<SubjectItem> mOriListData;
    /**
     * Index of the chosen level-1 item in the root list, and of the chosen level-2 item in that
     * item's children; used to build the name path and to step back from level 3.
     */
    private int mOnePosition;
    private int mTwoPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.choose_course));

        // Shown before the request is sent. It is dismissed by refreshView when data already
        // exists, or otherwise by the broadcast.
        mLoading = LoadingDialog.createLoadingDialog(this, true);
        mLoading.setLoadingText(getString(R.string.isLoading));
        mLoading.show();
        CourseManager.getInstance().requestSubjectList();

        mLv = (ListView) findViewById(R.id.listview);
        mAdapter = new SubjectAdapter();
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(this);

        refreshView();
    }

    private void refreshView() {
        // Always resets to the root list and level 1, even if the user is deeper in the tree when
        // a refresh broadcast arrives.
        mListData = AppContext.getInstance().commonSetting.getSubjectList();
        mOriListData = mListData;
        mCurrentLevel = "1";
        mAdapter.notifyDataSetChanged();
        // A null or empty list keeps the loading dialog up until the broadcast arrives.
        if (mListData != null && mListData.size() > 0) {
            mLoading.dismiss();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_SUBJECT_REFRESH");
    }

    @Override
    public void onReceive(String action, int businessType, Bundle bundle) {
        if (action.equals("ACTION_SUBJECT_REFRESH")) {
            // Dismissed for any business type, before the type is checked.
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
            // Only these two business types are acted on; any other leaves the list unchanged.
            if (businessType == 1048580) {
                refreshView();
            } else if (businessType == 1048581) {
                BJToast.makeToastAndShow(this, bundle.getString("message"));
            }
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The nav-bar back button closes the screen directly instead of stepping up one level as
        // the back key does.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!onBack()) {
            super.onBackPressed();
        }
    }

    private boolean onBack() {
        // Before the tree has loaded, back falls through to the default behaviour.
        if (mOriListData != null) {
            // 第三级，返回到第二级
            if (mCurrentLevel.equals("3")) {
                mListData = mOriListData.get(mOnePosition).child;
                mCurrentLevel = "2";
            } else if (mCurrentLevel.equals("2")) {
                // 第二级，返回到第一级
                mListData = mOriListData;
                mCurrentLevel = "1";
            } else if (mCurrentLevel.equals("1")) {
                // 第一级，直接退出
                return false;
            }
            mAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubjectItem item = (SubjectItem) mAdapter.getItem(position);
        // Branching uses the clicked item's own level, not mCurrentLevel.
        String level = item.level;

        // 选择为第三级（详细课程），无子节点
        if (level.equals("3")) {
            // For example, root item "Math" at mOnePosition, its child "Junior" at mTwoPosition
            // and a clicked "Algebra" give "Math>Junior>Algebra".
            StringBuffer sb = new StringBuffer();

            sb.append(mOriListData.get(mOnePosition).name);
            sb.append(">");

            sb.append(mOriListData.get(mOnePosition).child.get(mTwoPosition).name);
            sb.append(">");

            sb.append(item.name);

            Intent data = new Intent();
            data.putExtra("id", item.id);
            data.putExtra("name", sb.toString());
            setResult(RESULT_OK, data);
            finish();
        } else {
            // 选择为第一或第二级，刷新ListView
            if (level.equals("2")) {
                mTwoPosition = position;
                mCurrentLevel = "3";
            } else if (level.equals("1")) {
                mOnePosition = position;
                mCurrentLevel = "2";
            }

            // A null child list makes getCount return 0, so an empty list is shown while
            // mCurrentLevel still advances.
            mListData = item.child;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders whichever list mListData currently holds, reading the field on every call so that
     * notifyDataSetChanged picks up level changes.
     */
    private class SubjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // Inflated with no parent, so layout params on the row's root element are not
                // applied.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_list, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.textview);
                holder.line = convertView.findViewById(R.id.line);
                holder.head = convertView.findViewById(R.id.head);
                holder.foot = convertView.findViewById(R.id.foot);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SubjectItem item = (SubjectItem) getItem(position);
            holder.tv.setText(item.name);
            // The first row shows head. The last row shows foot and hides the divider line, so a
            // one-item list shows both head and foot with no line.
            if (position == 0) {
                holder.head.setVisibility(View.VISIBLE);
            } else {
                holder.head.setVisibility(View.GONE);
            }

            if (position == getCount() - 1) {
                holder.foot.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
            } else {
                holder.foot.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        public class ViewHolder {
            TextView tv;
            View line;
            View head;
            View foot;
        }
    }
}
