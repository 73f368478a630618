/*
 * Builds both pages in one view and switches between them by visibility. The recent page is a
 * plain ArrayAdapter of title strings kept in the same order as mConversations. The contacts page
 * is a child fragment added into its container. Conversations are reloaded from BJIMManager on
 * resume, on each conversation-list-changed event while resumed, and on each switch to the recent
 * page. Which page is shown is held only in the tabs' selected state.
 */
package com.valravia.education.ui.activitys.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab of the main screen, with two pages: the recent conversations (the default
 * page) and the contacts with the teacher's students (MyContactsListFragment). A recent
 * conversation opens its chat; the list follows the IM's conversations while it is shown.
 */
public class MyMessageFragment extends TabBarContainerFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        BJIMManager.BJIMEventListener {

    private TextView mRecentTab;
    private TextView mStudentTab;
    private ListView mRecentList;
    private View mStudentContainer;
    private TextView mEmptyView;
    /**
     * Same order as the adapter's titles, so a row position indexes straight into this list in
     * onItemClick.
     */
    private final List<Conversation> mConversations = new ArrayList<Conversation>();
    private ArrayAdapter<String> mRecentAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_message, container, false);
        mRecentTab = (TextView) view.findViewById(R.id.fragment_my_message_tab_recent);
        mStudentTab = (TextView) view.findViewById(R.id.fragment_my_message_tab_student);
        mRecentList = (ListView) view.findViewById(R.id.fragment_my_message_recent_list);
        mEmptyView = (TextView) view.findViewById(R.id.fragment_my_message_recent_empty);
        mStudentContainer = view.findViewById(R.id.fragment_my_message_student_container);
        mRecentTab.setOnClickListener(this);
        mStudentTab.setOnClickListener(this);
        mRecentAdapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mRecentList.setAdapter(mRecentAdapter);
        // The list shows mEmptyView when the adapter has no rows, and showPage also sets that
        // view's visibility directly.
        mRecentList.setEmptyView(mEmptyView);
        mRecentList.setOnItemClickListener(this);
        // Only on a fresh creation: after a restore the child fragment manager brings the contacts
        // fragment back itself, and adding it again would put a second one in the container.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_my_message_student_container, new MyContactsListFragment()).commit();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The default page first: super's fragmentCreated may switch to the page a pending link asks for.
        switchToRecent();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so events arrive only while resumed; the refresh
        // right after picks up changes made while paused.
        BJIMManager.getInstance().registerEventListener(this);
        refreshRecent();
    }

    @Override
    public void onPause() {
        super.onPause();
        BJIMManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onEvent(BJIMEvent event) {
        // Other IM events are ignored.
        if (event.event == BJIMEvent.Event.EventConversationListChanged) {
            refreshRecent();
        }
    }

    /** Back to the default page, the recent conversations. */
    public void switchToOther() {
        switchToRecent();
    }

    public void switchToRecent() {
        showPage(true);
        refreshRecent();
    }

    public void switchToMystutent() {
        showPage(false);
    }

    private void showPage(boolean recent) {
        // Before onCreateView has run there are no views, so the call does nothing.
        if (mRecentTab == null) {
            return;
        }
        mRecentTab.setSelected(recent);
        mStudentTab.setSelected(!recent);
        mRecentList.setVisibility(recent ? View.VISIBLE : View.GONE);
        // The empty text is forced off on the contacts page even when there are no conversations.
        mEmptyView.setVisibility(recent && mConversations.isEmpty() ? View.VISIBLE : View.GONE);
        mStudentContainer.setVisibility(recent ? View.GONE : View.VISIBLE);
    }

    private void refreshRecent() {
        // Null until onCreateView, so an early event or switch is ignored.
        if (mRecentAdapter == null) {
            return;
        }
        mConversations.clear();
        // A null result is treated as no conversations.
        List<Conversation> all = BJIMManager.getInstance().getAllConversation();
        if (all != null) {
            mConversations.addAll(all);
        }
        List<String> titles = new ArrayList<String>();
        for (Conversation conversation : mConversations) {
            titles.add(getTitle(conversation));
        }
        mRecentAdapter.clear();
        mRecentAdapter.addAll(titles);
        mRecentAdapter.notifyDataSetChanged();
        // Updating the adapter lets the ListView reset its own and the empty view's visibility.
        // Applying the contacts page again hides them while that tab is selected.
        if (!mRecentTab.isSelected()) {
            showPage(false);
        }
    }

    /** The other side's name (or remark, or group name), with the unread count when there is one. */
    private String getTitle(Conversation conversation) {
        String name = null;
        // Group chats take the group's name. Any other chat type is looked up as a user with its
        // role, preferring the remark name over the plain name.
        if (conversation.getChat_t() == IMConstants.IMChatType.GroupChat) {
            Group group = BJIMManager.getInstance().getGroup(conversation.getTo_id(), null);
            name = group == null ? null : group.getGroup_name();
        } else {
            User user = BJIMManager.getInstance().getUser(conversation.getTo_id(), conversation.getTo_r(), null);
            if (user != null) {
                name = TextUtils.isEmpty(user.getRemark_name()) ? user.getName() : user.getRemark_name();
            }
        }
        if (TextUtils.isEmpty(name)) {
            // Falls back to the numeric id. Example: user 42 with no name and 3 unread gives "42
            // (3)"; with 0 unread, just "42".
            name = String.valueOf(conversation.getTo_id());
        }
        return conversation.getUnread_num() > 0 ? name + " (" + conversation.getUnread_num() + ")" : name;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_my_message_tab_recent) {
            switchToRecent();
        } else if (v.getId() == R.id.fragment_my_message_tab_student) {
            switchToMystutent();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Valid because the adapter rows were built from this list in the same order.
        Conversation conversation = mConversations.get(position);
        if (conversation.getChat_t() == IMConstants.IMChatType.GroupChat) {
            // Group chats open by group id, with no user id and role 0; other chats open by user
            // id and the role's value, with no group id.
            ChatIMActivity.actionStart(getActivity(), null, 0, String.valueOf(conversation.getTo_id()));
        } else {
            ChatIMActivity.actionStart(getActivity(), String.valueOf(conversation.getTo_id()),
                    conversation.getTo_r().value(), null);
        }
    }
}
