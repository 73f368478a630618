/*
 * Shows the hot-thread list by giving ThreadListFragment a POST request for the hot-thread URL,
 * its own list type and tag, and an adapter that labels each row with the thread's group name
 * instead of the poster's name. The title bar is hidden. The adapter hides the good/new badges,
 * and tapping the name label opens the home screen of that thread's group.
 */
package com.valravia.social.ui.activity.thread;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valravia.common.http.RequestParams;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.ui.activity.AbstractAdapter;

public class HotThreadListFragment extends ThreadListFragment {

    @Override
    protected String getTagList() {
        return "thread_list";
    }

    @Override
    protected RequestParams getRequestParams() {
        // 创建post请求
        RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_HOT_THREAD_LIST_URL);
        return params;
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setVisibility(View.GONE);
    }

    @Override
    protected String getListDataType() {
        return "THREAD_TYPE_HOT";
    }

    @Override
    protected void loadData() {
        mListDataManager.next();
    }

    @Override
    protected AbstractAdapter<ThreadModel> getAdapter() {
        return new HotThreadAdapter(getContext());
    }

    public class HotThreadAdapter extends ThreadListAdapter {

        public HotThreadAdapter(Context context) {
            super(context);
        }

        @Override
        public void initView(int position, View convertView, ThreadModel item) {

            // The base binding runs first, so the shared row fields are filled before the name
            // label gets its tag and listener.
            super.initView(position, convertView, item);

            TextView threadGroupNameTV = (TextView) convertView.findViewById(R.id.layout_thread_item_name);
            // The label's tag is reset to the current item on every bind, so a recycled row never
            // opens the group of the thread it showed before.
            threadGroupNameTV.setTag(item);
            threadGroupNameTV.setOnClickListener(mGroupNameClickListener);
        }

        @Override
        public String getName(ThreadModel item) {
            // setNameUI in the base adapter uses this value both to size the bottom label and as
            // its text, so rows here show and measure the group name.
            return item.getGroupName();
        }

        @Override
        public boolean isNeedShowThreadType() {
            // Returning false sends getView into its else branch, which hides the badge area and
            // shows the plain title with no padding spaces.
            return false;
        }

        private View.OnClickListener mGroupNameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadModel tModel = (ThreadModel) v.getTag();
                // Only the id, name and avatar are copied from the thread, so the group screen
                // receives a GroupModel filled with just these three fields.
                GroupModel gModel = new GroupModel();
                gModel.setGroupId(tModel.getGroupId());
                gModel.setName(tModel.getGroupName());
                gModel.setAvatar(tModel.getAvatar());
                Intent intent = IntentCommonBuilder.getGroupHomeIntent(gModel);
                startActivity(intent);
            }
        };
    }
}
