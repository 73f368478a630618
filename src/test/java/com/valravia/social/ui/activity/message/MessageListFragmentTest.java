package com.valravia.social.ui.activity.message;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valravia.plugins.ContainerActivity;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.listdata.dbutil.ListDataDBUtil;
import com.valravia.social.model.MessageModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.UserAccount;
import com.valravia.social.ui.viewsupport.paginglistview.PagingListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageListFragmentTest {

    /**
     * The host app's side of the forum, as the first commit's BJTSocialProcessor plays it: a
     * signed-in user, an API host that answers nothing, and the request parameters passed through.
     */
    private static ISocialCompat host() {
        return (ISocialCompat) Proxy.newProxyInstance(ISocialCompat.class.getClassLoader(),
                new Class[]{ISocialCompat.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getUserAccount")) {
                            UserAccount account = new UserAccount();
                            account.setNumber(5);
                            return account;
                        }
                        if (method.getName().equals("getApiHost")) {
                            return "http://127.0.0.1:9";
                        }
                        if (method.getName().equals("consumeApiAuth")) {
                            return args[1] != null ? args[1] : new ArrayList<Object>();
                        }
                        return method.getReturnType() == boolean.class ? Boolean.FALSE
                                : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
                    }
                });
    }

    @Test
    public void storedMessagesAreListedAndOpenTheirThread() {
        AppContext.initialize(RuntimeEnvironment.getApplication());
        AppContext.getInstance().setSocialHandler(host());
        ArrayList<MessageModel> stored = new ArrayList<MessageModel>();
        stored.add(JSON.parseObject("{\"msg_id\":11,\"user_name\":\"Lin\",\"thread_id\":3,\"thread_title\":\"Exam tips\"}",
                MessageModel.class));
        ListDataDBUtil.getInstance().saveOrUpdateAll(stored, MessageListFragment.LIST_TYPE);

        Intent intent = new Intent(IntentCommonBuilder.ACTIVITY_ACTION);
        intent.putExtra("FRAGMENT", MessageListFragment.class.getName());
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().visible().get();
        ListView list = ((PagingListView) activity.findViewById(R.id.listView)).getListView();

        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Exam tips", ((TextView) row.findViewById(R.id.layout_message_item_tip_view)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valravia.social.ui.activity.feed.ThreadDetailFragment", opened.getStringExtra("FRAGMENT"));
        assertEquals(3, ((ThreadModel) opened.getSerializableExtra("param_thread")).getId());
    }
}
