package com.valravia.social.ui.activity.group;

import android.os.Bundle;

import com.valravia.common.http.RequestParams;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.common.Const;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.manager.GroupManager;
import com.valravia.social.model.GroupModel;
import com.valravia.social.ui.activity.thread.HubbleThreadListFragment;

/**
 * A group's home: its header (name, counts, join, top threads) above the group's threads. The
 * group comes in the "item" argument.
 */
public class NewGroupHomeFragment extends HubbleThreadListFragment {

    private GroupModel mGroup;

    @Override
    public void init(Bundle savedInstanceState) {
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
        navBarLayout.setTitle(mGroup.getName() == null ? getString(R.string.group_home) : mGroup.getName());
        navBarLayout.setHomeAsUp(getActivity());
    }

    @Override
    protected void setHeaderView() {
        NewGroupHeaderView header = new NewGroupHeaderView(getContext());
        header.setFragment(this);
        header.setGroupHeader(mGroup);
        header.setTopThreadList(GroupManager.getInstance().getTopThreadListOfGroup(mGroup.getGroupId()));
        mListView.addHeaderView(header);
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_GROUP_HOME_URL);
        params.put("forum_group_id", String.valueOf(mGroup.getGroupId()));
        return params;
    }

    @Override
    protected String getListDataType() {
        return Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mGroup.getGroupId());
    }

    @Override
    protected boolean isNeedShowAdminUI() {
        return true;
    }
}
