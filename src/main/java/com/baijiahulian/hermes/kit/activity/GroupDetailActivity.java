/*
 * Shows one group's name and its member list, with each member's role as admin or owner. launch
 * puts the group id in the intent, and onCreate reads it back, fills in the name, wires the search
 * button and the list, then asks BJIMManager for the members. The callback fills mMembers, which
 * MemberAdapter reads and the tap handler indexes, so the rows and the taps work on the same data.
 */
package com.baijiahulian.hermes.kit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.baijiahulian.hermes.kit.R;
import com.baijiahulian.hermes.kit.utils.BJToast;
import com.baijiahulian.hermes.kit.utils.IMListenerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group's name and members. A tap on a member goes to IMListenerUtil's listener; the search
 * opens GroupSearchActivity for this group.
 */
public class GroupDetailActivity extends Activity {

    /**
     * Intent key for the group id; the search screen is started with the same key.
     */
    private static final String EXTRA_GROUP_ID = "groupId";
    /**
     * The most members asked for in the one page this screen requests.
     */
    private static final int PAGE_SIZE = 100;

    private final List<GroupMembersModel.GroupMemberInfo> mMembers = new ArrayList<>();
    private MemberAdapter mAdapter;
    private int mGroupId;

    public static void launch(Context context, int groupId) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hermes_activity_group_detail);
        // -1 when the intent carries no group id.
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);

        Group group = BJIMManager.getInstance().getGroup(mGroupId, null);
        ((TextView) findViewById(R.id.tv_group_name)).setText(group.getGroup_name());
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupDetailActivity.this, GroupSearchActivity.class);
                intent.putExtra(EXTRA_GROUP_ID, mGroupId);
                startActivity(intent);
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_members);
        mAdapter = new MemberAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (IMListenerUtil.listener != null) {
                    // position indexes mMembers, the list the adapter shows, so the listener gets
                    // the tapped member; with no listener set, a tap does nothing.
                    IMListenerUtil.listener.goToGroupDetails(mMembers.get(position));
                }
            }
        });

        // Asks for page 1 with at most PAGE_SIZE members; no later page is ever requested here.
        BJIMManager.getInstance().getGroupMembers(mGroupId, null, 1, PAGE_SIZE, new BJIMManager.GetGroupMembersListener() {
            @Override
            public void onGetGroupMembersListener(GroupMembersModel model) {
                // If any level of the reply is missing, a failure toast shows and the current list
                // stays as it is.
                if (model == null || model.data == null || model.data.list == null) {
                    BJToast.makeToastAndShow(GroupDetailActivity.this, getString(R.string.hermes_group_members_fail));
                    return;
                }
                // The list is replaced rather than appended to, so a repeated reply does not list
                // members twice.
                mMembers.clear();
                mMembers.addAll(Arrays.asList(model.data.list));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return mMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.hermes_item_group_member, parent, false);
            GroupMembersModel.GroupMemberInfo member = mMembers.get(position);
            ((TextView) view.findViewById(R.id.member_name)).setText(member.user_name);
            TextView role = (TextView) view.findViewById(R.id.member_role);
            // is_admin 1 marks an admin, 2 the owner, and any other value a plain member.
            if (member.is_admin == 1) {
                role.setText(R.string.hermes_group_admin);
            } else if (member.is_admin == 2) {
                role.setText(R.string.hermes_group_owner);
            } else {
                // Cleared so that a recycled row does not keep the previous member's role.
                role.setText("");
            }
            return view;
        }
    }
}
