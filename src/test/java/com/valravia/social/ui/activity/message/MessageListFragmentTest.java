/*
 * Stores one message under the list fragment's key, opens MessageListFragment in ContainerActivity
 * and checks the row it renders. Clicking that row should start the thread detail fragment for the
 * message's thread. The host must be started and the message stored before the activity is built,
 * because the fragment reads the stored list when it starts.
 */
package com.valravia.social.ui.activity.message;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valravia.plugins.ContainerActivity;
import com.valravia.social.R;
import com.valravia.social.SocialTestHost;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.listdata.dbutil.ListDataDBUtil;
import com.valravia.social.model.MessageModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.ui.viewsupport.paginglistview.PagingListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageListFragmentTest {

    @Test
    public void storedMessagesAreListedAndOpenTheirThread() {
        SocialTestHost.start(RuntimeEnvironment.getApplication());
        ArrayList<MessageModel> stored = new ArrayList<MessageModel>();
        stored.add(JSON.parseObject("{\"msg_id\":11,\"user_name\":\"Lin\",\"thread_id\":3,\"thread_title\":\"Exam tips\"}",
                MessageModel.class));
        // LIST_TYPE is the same key the fragment reads its stored list from.
        ListDataDBUtil.getInstance().saveOrUpdateAll(stored, MessageListFragment.LIST_TYPE);

        Intent intent = new Intent(IntentCommonBuilder.ACTIVITY_ACTION);
        intent.putExtra("FRAGMENT", MessageListFragment.class.getName());
        // visible() is added after setup() so that the activity's views are shown before the
        // click.
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().visible().get();
        ListView list = ((PagingListView) activity.findViewById(R.id.listView)).getListView();

        // Footer rows are subtracted, leaving exactly one message row.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The row's tip view shows the title of the thread the message refers to.
        assertEquals("Exam tips", ((TextView) row.findViewById(R.id.layout_message_item_tip_view)).getText().toString());

        list.performItemClick(row, 0, 0);
        // Robolectric records the started intent instead of launching it, so the test can inspect
        // its extras.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valravia.social.ui.activity.feed.ThreadDetailFragment", opened.getStringExtra("FRAGMENT"));
        // The thread passed on carries id 3, taken from the message's thread_id.
        assertEquals(3, ((ThreadModel) opened.getSerializableExtra("param_thread")).getId());
    }
}
