/*
 * Lists the members of the group currently open in the chat environment as rows of avatar and
 * name, and opens a one-to-one chat when a row is tapped. onCreate builds the ListView with a
 * hidden load-more footer, binds StudentAdapter to the students list and shows a loading dialog.
 * StudentAdapter draws whatever list it holds, so rows appear once that list is filled and the
 * adapter is notified.
 */
package com.valravia.education.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.User;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class NewGroupMembersActivity extends BaseActivity {
    /**
     * Id of the group being viewed, copied once in onCreate from the chat environment's current
     * group.
     */
    long group_id;
    List<User> students;
    StudentAdapter studentAdapter;
    ListView listView;
    LoadingDialog loadingDialog;
    int page = 1;
    RelativeLayout rl_group_members_load_more;
    TextView tv_group_members_load_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group_members);
        initNavigationbar(this);
        mNavigationbar.setCenterString("群内学生");
        setBack();

        listView = (ListView) findViewById(R.id.lv_student);

        // Inflated without a parent, so the footer gets its layout params from the ListView when
        // it is added below.
        View loadview = LayoutInflater.from(this).inflate(R.layout.group_members_loadmore, null);
        rl_group_members_load_more = (RelativeLayout) loadview.findViewById(R.id.rl_group_members_load_more);
        // The footer container starts hidden, so no load-more row shows until it is made visible.
        rl_group_members_load_more.setVisibility(View.GONE);
        tv_group_members_load_more = (TextView) loadview.findViewById(R.id.tv_group_members_load_more);
        tv_group_members_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are disabled first, so repeated taps are ignored while the label reads as
                // loading; nothing here enables the label again.
                tv_group_members_load_more.setClickable(false);
                tv_group_members_load_more.setText("正在加载...");
            }
        });
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addFooterView(loadview);

        group_id = IMEnvironment.getInstance().getCurrentChatToGroup();

        students = new ArrayList<>();

        // The adapter keeps a reference to this same list object, so adding users to students and
        // calling notifyDataSetChanged updates the rows without setList.
        studentAdapter = new StudentAdapter(students);

        listView.setAdapter(studentAdapter);

        loadingDialog = LoadingDialog.createLoadingDialog(this, true);
        loadingDialog.setLoadingText(this.getString(R.string.isLoading));
        loadingDialog.show();
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    /**
     * Builds a new list holding only the users whose role is STUDENT, in input order; the input is
     * left unchanged, an empty input gives an empty list, and a null element throws
     * NullPointerException at getRole.
     */
    private List<User> getOnlyStudentsInList(List<User> users) {
        List<User> students = new ArrayList<>();
        for (User user : users) {
            if (user.getRole() == IMConstants.IMMessageUserRole.STUDENT)
                students.add(user);
        }
        return students;
    }

    private class StudentAdapter extends BaseAdapter {
        private List<User> mList;

        public StudentAdapter(List<User> list) {
            this.mList = list;
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged for the ListView to
         * redraw.
         */
        public void setList(List<User> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member_list, null);
            }
            NetworkImageView iv_avatar = (NetworkImageView) convertView.findViewById(R.id.logo);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);


            // A new listener capturing this row's user is set on every bind, so a recycled row
            // never opens the chat of the user it showed before.
            final User item = mList.get(position);

            iv_avatar.setImageUrl(item.getAvatar());
            tv_name.setText(item.getName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewGroupMembersActivity.this, ChatIMActivity.class);
                    // The chat screen receives the user id and the numeric value of the user's
                    // role as extras.
                    intent.putExtra("USER_ID", item.getUser_id());
                    intent.putExtra("USER_ROLE", item.getRole().value());
                    startActivityWithStandTransition(intent);
                }
            });
            return convertView;
        }
    }
}
