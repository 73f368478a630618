/*
 * Stores threads and a top thread for group 4, then opens the group home fragment inside
 * ContainerActivity and checks what it shows. The list should have one header view holding the top
 * thread, with the stored thread below it and the group's name in the navigation bar.
 * SocialTestHost has to be started first, so that the fragment has a handler to ask for the user
 * and the API host.
 */
package com.valravia.social.ui.activity.group;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valravia.plugins.ContainerActivity;
import com.valravia.social.R;
import com.valravia.social.SocialTestHost;
import com.valravia.social.common.Const;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.listdata.dbutil.ListDataDBUtil;
import com.valravia.social.manager.GroupManager;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.TopThreadModel;
import com.valravia.social.ui.viewsupport.paginglistview.PagingListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewGroupHomeFragmentTest {

    @Test
    public void theGroupHomeShowsTheGroupsStoredThreadsUnderItsHeader() {
        SocialTestHost.start(RuntimeEnvironment.getApplication());
        // The JSON uses the server's snake_case keys. The asserts check that group_id and
        // post_count land in the model's getters.
        ThreadModel thread = JSON.parseObject("{\"id\":31,\"name\":\"Exam tips\",\"group_id\":4,\"user_name\":\"Lin\","
                + "\"post_count\":2,\"create_time\":\"2016-01-02 10:00:00\"}", ThreadModel.class);
        // Stored under group 4's list key, which is what the fragment should read for the group it
        // is given.
        ListDataDBUtil.getInstance().saveOrUpdateAll(Arrays.asList(thread), Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(4));
        // The same thread is saved under group 5's key too, so group 4's list is not the only
        // stored one.
        ListDataDBUtil.getInstance().saveOrUpdateAll(Arrays.asList(thread), Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(5));
        TopThreadModel top = new TopThreadModel();
        top.setForum_group_id(4);
        top.setThread_id(30);
        top.setName("Rules");
        // The header's top-thread list is expected to show this row as its first item.
        GroupManager.getInstance().saveTopThreadOfGroup(top);

        GroupModel group = new GroupModel();
        group.setGroupId(4);
        group.setName("Maths");
        // ContainerActivity picks its fragment from the FRAGMENT extra, and the group travels
        // under "item". setup() drives the activity through its start-up lifecycle before the
        // checks.
        Intent intent = new Intent(IntentCommonBuilder.ACTIVITY_ACTION);
        intent.putExtra("FRAGMENT", NewGroupHomeFragment.class.getName());
        intent.putExtra("item", group);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();

        ListView list = ((PagingListView) activity.findViewById(R.id.listView)).getListView();
        assertEquals(1, list.getHeaderViewsCount());
        // The count of 3 includes the header at position 0 and the stored thread at position 1.
        assertEquals(3, list.getAdapter().getCount());
        ThreadModel shown = (ThreadModel) list.getAdapter().getItem(1);
        assertEquals("Exam tips", shown.getName());
        assertEquals(4, shown.getGroupId());
        assertEquals(2, shown.getPostCount());
        // Position 0 of the adapter is the header view.
        NewGroupHeaderView header = (NewGroupHeaderView) list.getAdapter().getView(0, null, list);
        assertEquals("Rules", ((TopThreadModel) header.getTopListView().getAdapter().getItem(0)).getName());
        // The navigation bar takes its title from the group's name.
        assertEquals("Maths", ((TextView) activity.findViewById(R.id.nav_bar_title)).getText().toString());
    }
}
