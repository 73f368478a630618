/*
 * Keeps a group's pinned threads in the common database and sends join, quit and punch requests
 * for groups, reporting their outcomes on the default EventBus. Each local method checks that the
 * TopThreadModel table exists before it queries or deletes. It then filters on forum_group_id
 * and/or thread_id, and prints and swallows any DbException. Each network method builds a
 * listener, hands it to GroupApi and returns the HttpCall. The listener later fills in a result
 * model and posts it; for join or quit it also updates the cached group row in the GROUP_LIST list
 * data.
 */
package com.valravia.social.manager;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.android.api.database.exception.DbException;
import com.valravia.plugins.database.sqlite.Selector;
import com.valravia.plugins.database.sqlite.WhereBuilder;
import com.valravia.social.R;
import com.valravia.social.api.GroupApi;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.common.EventModel;
import com.valravia.social.listdata.dbutil.ListDataDBUtil;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.TopThreadModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupManager {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static GroupManager mInstance;
    private static final Object mLock = new Object();

    public static final int TYPE_QUIT_GROUP = 0;// 退出群
    public static final int TYPE_JOIN_GROUP = 1;// 加入群

    /**
     * Creation happens under mLock, so two threads calling this for the first time still end up
     * with a single instance.
     */
    public static GroupManager getInstance() {
        synchronized (mLock) {
            if ( mInstance == null ) {
                mInstance = new GroupManager();
            }
        }
        return mInstance;
    }

    /**
     * A DbException is printed and swallowed, so the caller gets no signal that the row was not
     * stored.
     */
    public void saveTopThreadOfGroup(TopThreadModel model) {
        try {
            AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).save(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole list is stored in one saveAll call; on DbException it is printed and nothing is
     * reported back.
     */
    public void saveTopThreadListOfGroup(List<TopThreadModel> modelList) {
        try {
            AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).saveAll(modelList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row matching both the group id and the thread id, or null when the table
     * has not been created yet, no row matches, or the query fails.
     */
    public TopThreadModel getTopThreadOfGroup(long groupId, long postsId) {
        TopThreadModel model = null;

        try {
            // Checking the table first keeps a lookup on a fresh database, before any pinned
            // thread was saved, from running against a missing table.
            if ( AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).tableIsExist(TopThreadModel.class) ) {
                Selector selector = Selector.from(TopThreadModel.class);
                WhereBuilder wb = WhereBuilder.b();
                // The empty WhereBuilder only opens the where clause; the and calls that follow
                // add the equality conditions, with the ids passed as strings.
                selector.where(wb);
                selector.and("forum_group_id", "=", String.valueOf(groupId));
                selector.and("thread_id", "=", String.valueOf(postsId));

                model = AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).findFirst(selector);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Never returns null: a missing table, a failed query or a null result from findAll all end in
     * an empty list, so callers can iterate without checking.
     */
    public List<TopThreadModel> getTopThreadListOfGroup(long groupId) {
        List<TopThreadModel> list = null;

        try {
            if ( AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).tableIsExist(TopThreadModel.class) ) {
                Selector selector = Selector.from(TopThreadModel.class);
                WhereBuilder wb = WhereBuilder.b();
                selector.where(wb);
                selector.and("forum_group_id", "=", String.valueOf(groupId));

                list = AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).findAll(selector);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if ( list == null ) {
            list = new ArrayList<TopThreadModel>();
        }
        return list;
    }

    /**
     * Removes every pinned thread row belonging to one group in a single delete.
     */
    public List<TopThreadModel> deleteTopThreadListOfGroup(long groupId) {
        List<TopThreadModel> list = null;

        try {
            if ( AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).tableIsExist(TopThreadModel.class) ) {
                WhereBuilder wb = WhereBuilder.b();
                wb.and("forum_group_id", "=", String.valueOf(groupId));
                AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).delete(TopThreadModel.class, wb);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if ( list == null ) {
            list = new ArrayList<TopThreadModel>();
        }
        return list;
    }

    /**
     * Both the group id and the thread id must match, so only that one pin is removed and the
     * group's other pins stay.
     */
    public List<TopThreadModel> deleteTopThreadOfGroup(long groupId, long threadId) {
        List<TopThreadModel> list = null;

        try {
            if ( AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).tableIsExist(TopThreadModel.class) ) {
                WhereBuilder wb = WhereBuilder.b();
                wb.and("forum_group_id", "=", String.valueOf(groupId));
                wb.and("thread_id","=",String.valueOf(threadId));
                AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).delete(TopThreadModel.class, wb);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }
    
    /**
     * Matches on thread_id alone, so the thread is unpinned from every group it was pinned in.
     */
    public void deleteTopThread(long threadId) {
        try {
            if ( AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).tableIsExist(TopThreadModel.class) ) {
                WhereBuilder wb = WhereBuilder.b();
                wb.and("thread_id","=",String.valueOf(threadId));
                AppContext.getInstance().getDB(Const.DB_TYPE_COMMON).delete(TopThreadModel.class, wb);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * isJoin 0 marks a join request; the listener flips it to 1 when the server accepts, so
     * subscribers see the new membership state in the posted model.
     */
    public HttpCall joinGroup(long groupId) {

        GroupModel.JoinOrQuit model = new GroupModel.JoinOrQuit();
        model.model = new GroupModel();
        model.model.setGroupId(groupId);
        model.model.setIsJoin(0);// 加入请求

        HandlerJoinOrQuitGroupListener listener = new HandlerJoinOrQuitGroupListener(model);
        return GroupApi.joinGroup(groupId, listener);
    }

    /**
     * isJoin 1 marks a quit request; on success the listener flips it to 0.
     */
    public HttpCall quitGroup(long groupId) {

        GroupModel.JoinOrQuit model = new GroupModel.JoinOrQuit();
        model.model = new GroupModel();
        model.model.setGroupId(groupId);
        model.model.setIsJoin(1);// 退出请求

        HandlerJoinOrQuitGroupListener listener = new HandlerJoinOrQuitGroupListener(model);

        return GroupApi.quitGroup(groupId, listener);

    }

    /**
     * Handles the reply for both join and quit, telling them apart by the isJoin value set by the
     * caller; it posts the same JoinOrQuit object it was given, so subscribers get the group id
     * back with the result.
     */
    public class HandlerJoinOrQuitGroupListener implements HttpListener {

        private GroupModel.JoinOrQuit mModel;

        public HandlerJoinOrQuitGroupListener(GroupModel.JoinOrQuit model) {
            mModel = model;
        }

        @Override
        public void onSuccess(HttpResponse result, RequestParams params) {
            // Any success from the transport is reported as resultCode 1, whatever code the
            // response itself carries.
            mModel.result.resultCode = 1;

            // Example: joinGroup sets isJoin 0, so this branch runs, isJoin becomes 1 and the join
            // success string is used; quitGroup's 1 goes to the else branch and becomes 0.
            if ( mModel.model.getIsJoin() == 0 ) {
                mModel.model.setIsJoin(1);
                mModel.result.message = AppContext.getInstance().getString(R.string.join_group_success);
            } else {
                mModel.model.setIsJoin(0);
                mModel.result.message = AppContext.getInstance().getString(R.string.quit_group_success);
            }

            GroupModel gModel = null;
            // Keeps the cached group list in step with the server: the row is looked up by the
            // model's list item seq id and, when found, is saved back with the new isJoin value;
            // when absent nothing local changes.
            gModel = (GroupModel) ListDataDBUtil.getInstance().find(GroupModel.class, "GROUP_LIST", String.valueOf(mModel.model.getListItemSeqId()));
            if ( gModel != null ) {
                gModel.setIsJoin(mModel.model.getIsJoin());
                ListDataDBUtil.getInstance().saveOrUpdate(gModel, "GROUP_LIST");
            }

            EventBus.getDefault().post(mModel);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            // The failure code and message are passed through untouched, and isJoin keeps the
            // request value instead of being flipped.
            mModel.result.resultCode = code;
            mModel.result.message = message;

            EventBus.getDefault().post(mModel);
        }
    }

    /**
     * The outcome arrives as a GroupPunchEventModel on the EventBus, not through the returned
     * call.
     */
    public HttpCall groupPunch(long groupId) {
        PunchHttpCallListener listener = new PunchHttpCallListener();
        return GroupApi.groupPunch(groupId, listener);
    }

    /**
     * Both callbacks post the same event type, so subscribers tell success from failure by
     * resultCode: the response's code on success, the failure code otherwise.
     */
    public class PunchHttpCallListener implements HttpListener {
        @Override
        public void onSuccess(HttpResponse result, RequestParams params) {
            EventModel.GroupPunchEventModel eventModel = new EventModel.GroupPunchEventModel();
            eventModel.resultCode = result.code;
            eventModel.message = result.message;
            EventBus.getDefault().post(eventModel);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            EventModel.GroupPunchEventModel eventModel = new EventModel.GroupPunchEventModel();
            eventModel.resultCode = code;
            eventModel.message = message;
            EventBus.getDefault().post(eventModel);
        }
    }

}
