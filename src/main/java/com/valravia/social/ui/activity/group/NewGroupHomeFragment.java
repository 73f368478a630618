/*
 * Builds a group's home screen on HubbleThreadListFragment. init sets mGroup from the arguments,
 * falling back to an empty GroupModel, before super.init runs. A header tab change flips mMarrow,
 * which switches both the request's is_good parameter and the list data type. The data manager is
 * then rebuilt and refreshed. A wrapped data listener copies the group, top threads and bulletins
 * from each refresh response into the header and the title before it hands the event to the
 * parent's listener.
 */
package com.valravia.social.ui.activity.group;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.navigation.NavBarLayout;
import com.valravia.navigation.NavBarMenu;
import com.valravia.navigation.NavBarMenuItem;
import com.valravia.navigation.OnNavBarMenuListener;
import com.valravia.social.R;
import com.valravia.social.common.Const;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.listdata.IDataListener;
import com.valravia.social.listdata.ListDataManager;
import com.valravia.social.manager.GroupManager;
import com.valravia.social.model.BulletinBoardModel;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.TopThreadModel;
import com.valravia.social.ui.activity.thread.HubbleThreadListFragment;

import java.util.List;

/**
 * A group's home: its header (name, counts, join, top threads, bulletins) above the group's
 * threads, or only its marrow threads when that tab is picked. The group comes in the "item"
 * argument; the first page of threads also brings the group under "group", its top threads under
 * "top_list" and its bulletins under "bulletin_list".
 */
public class NewGroupHomeFragment extends HubbleThreadListFragment {

    /**
     * Tab positions reported by the header's onChecked callback.
     */
    static final int TAB_ALL = 0;
    static final int TAB_MARROW = 1;
    /**
     * The leaderboard tab opens the leaderboard and leaves the list and mMarrow as they are.
     */
    static final int TAB_LEADERBOARD = 2;

    private GroupModel mGroup;
    private NewGroupHeaderView mHeader;
    /**
     * True while the marrow tab is picked; getRequestParams and getListDataType both read it.
     */
    private boolean mMarrow;

    @Override
    public void init(Bundle savedInstanceState) {
        // A missing argument bundle or item still leaves a non-null group, so getName and
        // getGroupId can be called below.
        mGroup = getArguments() == null ? null : (GroupModel) getArguments().getSerializable("item");
        if (mGroup == null) {
            mGroup = new GroupModel();
        }
        super.init(savedInstanceState);
        startRefresh(true);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        // Falls back to the generic title until a refresh brings the group's name, and showGroup
        // calls this method again when it does.
        navBarLayout.setTitle(mGroup.getName() == null ? getString(R.string.group_home) : mGroup.getName());
        navBarLayout.setHomeAsUp(getActivity());
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_id_publish_theme_thread, 0, R.string.publish_title, 1, true);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // the header's menu: a theme thread or a vote thread
                mHeader.showPopMenu();
                return true;
            }
        });
    }

    @Override
    protected void setHeaderView() {
        mHeader = new NewGroupHeaderView(getActivity());
        mHeader.setFragment(this);
        mHeader.setGroupHeader(mGroup);
        // The header first shows the top threads cached in GroupManager, and showGroup replaces
        // them after a refresh.
        mHeader.setTopThreadList(GroupManager.getInstance().getTopThreadListOfGroup(mGroup.getGroupId()));
        mHeader.setOnCheckedChangListener(new NewGroupHeaderView.OnCheckedChangListener() {
            @Override
            public void onChecked(int position) {
                if (position == TAB_LEADERBOARD) {
                    mHeader.leaderboard();
                } else {
                    // Switching tabs changes the key returned by getListDataType. The data manager
                    // is therefore rebuilt for the other list, and the adapter is pointed at that
                    // list before the refresh loads it.
                    mMarrow = position == TAB_MARROW;
                    initListDataManager();
                    mAdapter.setData(mListDataManager.getList());
                    startRefresh(true);
                }
            }
        });
        mListView.addHeaderView(mHeader);
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_GROUP_HOME_URL);
        // The group id is sent as a decimal string, and is_good=1 is added only on the marrow tab.
        params.put("forum_group_id", String.valueOf(mGroup.getGroupId()));
        if (mMarrow) {
            params.put("is_good", "1");
        }
        return params;
    }

    @Override
    protected String getListDataType() {
        // Each group and tab gets its own list type, so a group's full and marrow lists are kept
        // apart.
        return mMarrow ? Const.LIST_DATA_MODEL_TYPE.getMarrowThreadListOfGroup(mGroup.getGroupId())
                : Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mGroup.getGroupId());
    }

    @Override
    protected IDataListener<ThreadModel> getListDataListener() {
        // Wraps the parent's listener, so the parent's normal handling still runs after the header
        // update.
        final IDataListener<ThreadModel> listListener = super.getListDataListener();
        return new IDataListener<ThreadModel>() {
            @Override
            public void onEvent(int action, String message, ListDataManager<ThreadModel> dataManager, boolean hasNext,
                                int page, int totalCount, HttpResponse response, Bundle extras) {
                // Only a refresh that has a response updates the header; every other action passes
                // straight through.
                if (action == IDataListener.REFRESH && response != null) {
                    showGroup(response.getResultJSONObject());
                }
                listListener.onEvent(action, message, dataManager, hasNext, page, totalCount, response, extras);
            }
        };
    }

    private void showGroup(JSONObject result) {
        if (result == null) {
            return;
        }
        if (result.containsKey("group")) {
            // The response's group replaces mGroup, and the title is rebuilt to show its name.
            mGroup = JSON.toJavaObject(result.getJSONObject("group"), GroupModel.class);
            mHeader.setGroupHeader(mGroup);
            initTitle(getNavBar());
        }
        if (result.containsKey("top_list")) {
            List<TopThreadModel> top = JSON.parseArray(result.getJSONArray("top_list").toJSONString(), TopThreadModel.class);
            // Clears this group's stored top threads before saving the new list, so the next
            // setHeaderView reads the same list as this response.
            GroupManager.getInstance().deleteTopThreadListOfGroup(mGroup.getGroupId());
            GroupManager.getInstance().saveTopThreadListOfGroup(top);
            mHeader.setTopThreadList(top);
        }
        if (result.containsKey("bulletin_list")) {
            // Bulletins are only shown in the header and are not cached.
            mHeader.setBulletinBoardList(JSON.parseArray(result.getJSONArray("bulletin_list").toJSONString(),
                    BulletinBoardModel.class));
        }
    }
}
