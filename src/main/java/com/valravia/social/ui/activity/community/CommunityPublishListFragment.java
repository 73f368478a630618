/*
 * Lists the signed-in user's published threads by reusing HubbleThreadListFragment. It supplies
 * only the title, the empty-list tip, the request address and the list data type.
 */
package com.valravia.social.ui.activity.community;

import com.valravia.common.http.RequestParams;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.common.Const;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.ui.activity.thread.HubbleThreadListFragment;

import android.os.Bundle;

/**
 * The threads that the user published, newest first.
 */
public class CommunityPublishListFragment extends HubbleThreadListFragment {

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        navBarLayout.setTitle(R.string.community_publish_topic);
        navBarLayout.setHomeAsUp(getActivity());
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The refresh starts only after super.init, so the first page loads as soon as the screen
        // opens.
        super.init(savedInstanceState);
        startRefresh(true);
    }

    @Override
    public void initEmptyLayout() {
        // The tip shown when the user has published nothing.
        mPagingListView.setEmptyViewTip(R.string.community_no_publish);
    }

    @Override
    protected RequestParams getRequestParams() {
        // A POST to the publish endpoint that adds no parameters of its own.
        return RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_COMMUNITY_PUBLISH_URL);
    }

    @Override
    protected String getListDataType() {
        return Const.LIST_DATA_MODEL_TYPE.THREAD_TYPE_MY_PUBLISH;
    }
}
