/*
 * Runs thread actions against the social service (delete, pin, mark as wonder, praise, publish,
 * cancel collect and fetch detail) through one lazily created shared instance. Most action methods
 * build a small event holder around a ThreadModel or PostModel and hand it to an inner listener.
 * When the service replies, the listener sets the holder's result code (1 for success, 0 for
 * failure) and message, updates cached list rows in ListDataDBUtil and the top-thread store in
 * GroupManager, then posts the holder on the default EventBus. The plain publish, comment and
 * detail calls build RequestParams directly and pass the reply to the caller's listener untouched.
 */
package com.valravia.social.manager;

import android.text.TextUtils;
import android.util.Log;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.social.R;
import com.valravia.social.api.CommunityApi;
import com.valravia.social.api.NullResult;
import com.valravia.social.api.SocialApiCallback;
import com.valravia.social.api.ThreadApi;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.listdata.dbutil.ListDataDBUtil;
import com.valravia.social.model.PostModel;
import com.valravia.social.model.ResultModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.TopThreadModel;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

public class ThreadManager {
    private static ThreadManager mInstance;
    private static final Object mLock = new Object();

    /**
     * Lazily creates the single instance. The lock is taken on every call, so concurrent first
     * callers get the same object.
     */
    public static ThreadManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new ThreadManager();
            }
        }
        return mInstance;
    }

    /**
     * Builds the delete event around a new model that carries only the thread and group ids. The
     * overload taking a ThreadModel sends the caller's own object instead, so its other fields
     * reach the listener.
     */
    public HttpCall deleteThread(long groupId, long threadId) {
        ThreadModel.Delete delete = new ThreadModel.Delete();
        delete.model = new ThreadModel();
        delete.model.setId(threadId);
        delete.model.setGroupId(groupId);
        DeleteThreadListener listener = new DeleteThreadListener(delete);
        return ThreadApi.deleteThread(threadId, listener);
    }

    /**
     * Turns the delete reply into cache cleanup plus one Delete event. It reads and writes only
     * the holder passed in, so each request needs its own instance.
     */
    public class DeleteThreadListener extends SocialApiCallback<NullResult> {
        private ThreadModel.Delete mDelete;

        public DeleteThreadListener(ThreadModel.Delete delete) {
            super(NullResult.class);
            mDelete = delete;
        }

        @Override
        public void onSuccess(NullResult result, RequestParams params) {
            //删除成功
            mDelete.result.resultCode = 1;
            mDelete.result.message = AppContext.getInstance().getString(R.string.delete_thread_success);
            // The group's thread list is touched only for a positive group id; the published and
            // wonder lists below are cleared regardless.
            if (mDelete.model.getGroupId() > 0) {
                ListDataDBUtil.getInstance().delete(Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mDelete.model.getGroupId()), mDelete.model.getListItemSeqId());
            }
            ListDataDBUtil.getInstance(Const.DB_TYPE_USER).delete("THREAD_TYPE_MY_PUBLISH", mDelete.model.getListItemSeqId());
            GroupManager.getInstance().deleteTopThread(mDelete.model.getId());//删除置顶帖
            ListDataDBUtil.getInstance(Const.DB_TYPE_USER).delete(Const.LIST_DATA_MODEL_TYPE.getMarrowThreadListOfGroup(mDelete.model.getGroupId()), mDelete.model.getListItemSeqId());
            // Posting comes last, so subscribers that reload from the cache already see the rows
            // gone.
            EventBus.getDefault().post(mDelete);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            // Subscribers receive the same event type on failure and tell the cases apart by
            // resultCode 0, with the service's message passed through.
            super.onFailure(code, message, params);
            //删除失败
            mDelete.result.resultCode = 0;
            mDelete.result.message = message;
            EventBus.getDefault().post(mDelete);
        }
    }

    public HttpCall addTopThread(long groupId, long threadId, String threadTitle, boolean isAdd) {
        ThreadModel.Top addTop = new ThreadModel.Top();
        addTop.model = new ThreadModel();
        addTop.model.setId(threadId);
        addTop.model.setGroupId(groupId);
        // the listener flips this flag once the request succeeds
        addTop.model.setIsTop(isAdd ? 0 : 1);
        addTop.model.setName(threadTitle);
        AddTopThreadListener listener = new AddTopThreadListener(addTop, groupId);
        // isAdd picks between the add and remove op constants. The flag set above lets the
        // listener tell which way the request went without storing isAdd.
        return ThreadApi.addTopThread(threadId, isAdd ? ThreadApi.ADD_TOP_THREAD : ThreadApi.REMOVE_TOP_THREAD, listener);
    }

    public class AddTopThreadListener extends SocialApiCallback<NullResult> {
        private ThreadModel.Top mAddTop;
        private long mGroupId;

        /**
         * mGroupId picks the group whose top list is rebuilt. This constructor takes it from the
         * caller; the one below reads it from the model.
         */
        public AddTopThreadListener(ThreadModel.Top addTop,long groupId) {
            super(NullResult.class);
            mAddTop = addTop;
            mGroupId = groupId;
        }

        public AddTopThreadListener(ThreadModel.Top top) {
            super(NullResult.class);
            mAddTop = top;
            mGroupId = top.model.getGroupId();
        }

        @Override
        public void onSuccess(NullResult nullResult, RequestParams params) {
            mAddTop.result.resultCode = 1;
            // Example: addTopThread with isAdd true preset isTop to 0, so this branch sets it to 1
            // and the pin path below runs. isAdd false presets 1, which ends at 0.
            if (mAddTop.model.getIsTop() == 0) {
                mAddTop.model.setIsTop(1);
                mAddTop.result.message = AppContext.getInstance().getString(R.string.add_top_success);
            } else {
                mAddTop.model.setIsTop(0);
                mAddTop.result.message = AppContext.getInstance().getString(R.string.cancel_top_success);
            }
            if (mAddTop.model.getIsTop() == 1) {
                ThreadModel tModel = null;
                // The cached row is looked up only for a positive group id. When it is found, it
                // is removed from the group list and its name and summary feed the new top entry;
                // otherwise the request's own model is used.
                if (mGroupId > 0) {
                    tModel = ListDataDBUtil.getInstance().find(ThreadModel.class, Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mAddTop.model.getGroupId()), String.valueOf(mAddTop.model.getListItemSeqId()));
                }
                if (tModel != null) {
                    ListDataDBUtil.getInstance().delete(Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mGroupId), tModel);
                } else {
                    tModel = mAddTop.model;
                }
                // The new entry goes to index 0, so the returned list must accept insertion.
                // Pinning C onto a list holding A and B stores C, A, B.
                List<TopThreadModel> topModelList = GroupManager.getInstance().getTopThreadListOfGroup(mGroupId);
                TopThreadModel topModel = new TopThreadModel();
                topModel.setThread_id(tModel.getId());
                topModel.setName(tModel.getName());
                topModel.setSummary(tModel.getSummary());
                topModel.setForum_group_id(mGroupId);
                topModelList.add(0, topModel);
                // The group's stored top list is dropped and rewritten whole, so the saved order
                // matches topModelList.
                GroupManager.getInstance().deleteTopThreadListOfGroup(mGroupId);
                GroupManager.getInstance().saveTopThreadListOfGroup(topModelList);
            } else {
                // Unpinning removes the thread's top record and writes the model back into the
                // group's thread list through saveOrUpdate2Top.
                GroupManager.getInstance().deleteTopThread(mAddTop.model.getId());
                ListDataDBUtil.getInstance().saveOrUpdate2Top(mAddTop.model, Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mAddTop.model.getGroupId()));
            }
            EventBus.getDefault().post(mAddTop);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            super.onFailure(code, message, params);
            mAddTop.result.resultCode = 0;
            mAddTop.result.message = message;
            EventBus.getDefault().post(mAddTop);
        }
    }

    public HttpCall addWonderThread(long groupId, long threadId, boolean isAdd) {
        ThreadModel.Wonder addWonder = new ThreadModel.Wonder();
        addWonder.model = new ThreadModel();
        addWonder.model.setId(threadId);
        addWonder.model.setGroupId(groupId);
        // the listener flips this flag once the request succeeds
        addWonder.model.setIsGood(isAdd ? 0 : 1);
        AddWonderThreadListener listener = new AddWonderThreadListener(addWonder);
        return ThreadApi.addWonderThread(addWonder.model.getId(), isAdd ? ThreadApi.ADD_WONDER_THREAD : ThreadApi.REMOVE_WONDER_THREAD, listener);
    }

    public class AddWonderThreadListener extends SocialApiCallback<NullResult> {
        private ThreadModel.Wonder mAddWonder;

        public AddWonderThreadListener(ThreadModel.Wonder addWonder) {
            super(NullResult.class);
            mAddWonder = addWonder;
        }

        @Override
        public void onSuccess(NullResult nullResult, RequestParams params) {
            mAddWonder.result.resultCode = 1;
            // Same flip as in the top listener: isAdd true preset isGood to 0, which becomes 1
            // here.
            if (mAddWonder.model.getIsGood() == 0) {
                mAddWonder.model.setIsGood(1);
                mAddWonder.result.message = AppContext.getInstance().getString(R.string.add_wonder_success);
            } else {
                mAddWonder.model.setIsGood(0);
                mAddWonder.result.message = AppContext.getInstance().getString(R.string.cancel_wonder_success);
            }
            // Cached lists are updated only for a positive group id; with group 0 only the event
            // is posted.
            if (mAddWonder.model.getGroupId() > 0) {
                ThreadModel tModel = ListDataDBUtil.getInstance().find(ThreadModel.class, Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mAddWonder.model.getGroupId()), String.valueOf(mAddWonder.model.getListItemSeqId()));
                if (tModel != null) {
                    // Copies the new flag onto the cached row and saves it back. A missing row
                    // only logs a warning, and the wonder list below is still updated.
                    tModel.setIsGood(mAddWonder.model.getIsGood());
                    ListDataDBUtil.getInstance().saveOrUpdate(tModel, Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mAddWonder.model.getGroupId()));
                } else {
                    Log.w("ThreadManager", "wonder model is null");
                }
                // An unmarked thread leaves the user's wonder list for the group; a marked one is
                // saved into it through saveOrUpdate2Top.
                if (mAddWonder.model.getIsGood() == 0) {
                    ListDataDBUtil.getInstance(Const.DB_TYPE_USER).delete(Const.LIST_DATA_MODEL_TYPE.getMarrowThreadListOfGroup(mAddWonder.model.getGroupId()), mAddWonder.model.getListItemSeqId());
                } else {
                    ListDataDBUtil.getInstance(Const.DB_TYPE_USER).saveOrUpdate2Top(mAddWonder.model, Const.LIST_DATA_MODEL_TYPE.getMarrowThreadListOfGroup(mAddWonder.model.getGroupId()));
                }
            }
            EventBus.getDefault().post(mAddWonder);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            super.onFailure(code, message, params);
            mAddWonder.result.resultCode = 0;
            mAddWonder.result.message = message;
            EventBus.getDefault().post(mAddWonder);
        }
    }

    /**
     * Uses the caller's thread as the event model, so the listener's change to isGood and the
     * cache updates act on that same object. isWonder is sent as op 1 or 0.
     */
    public HttpCall wonderThread(ThreadModel thread, boolean isWonder) {
        ThreadModel.Wonder wonder = new ThreadModel.Wonder();
        wonder.model = thread;
        return ThreadApi.addWonderThread(wonder.model.getId(), isWonder ? 1 : 0, new AddWonderThreadListener(wonder));
    }

    /**
     * Sends isTop as op 1 or 0 and wraps the caller's thread, whose current isTop the listener
     * flips. The group id for the top list comes from the thread.
     */
    public HttpCall topThread(ThreadModel thread, boolean isTop) {
        ThreadModel.Top top = new ThreadModel.Top();
        top.model = thread;
        return ThreadApi.addTopThread(thread.getId(), isTop ? 1 : 0, new AddTopThreadListener(top));
    }

    /**
     * Wraps the caller's thread, so the cache deletes in the listener use its group id and
     * list-item sequence id.
     */
    public HttpCall deleteThread(ThreadModel thread) {
        ThreadModel.Delete delete = new ThreadModel.Delete();
        delete.model = thread;
        return ThreadApi.deleteThread(thread.getId(), new DeleteThreadListener(delete));
    }

    /**
     * The listener sets isPraise to the op sent and adjusts the praise count on this same model
     * object.
     */
    public HttpCall praiseThread(ThreadModel thread, boolean isPraise) {
        return ThreadApi.praiseThread(thread.getId(), isPraise ? 1 : 0, new PraiseThreadListener(thread, isPraise));
    }

    /**
     * On success the listener flips the post's current praised flag; isPraise only chooses whether
     * op 1 or 0 is sent.
     */
    public HttpCall prasiePost(PostModel post, boolean isPraise) {
        return ThreadApi.praisePost(post.getId(), isPraise ? 1 : 0, new PraisePostListener(post));
    }

    public class PraisePostListener extends SocialApiCallback<NullResult> {
        /**
         * Created per listener with a fresh ResultModel, so each request posts its own Praise
         * event.
         */
        PostModel.Praise praise = new PostModel.Praise();

        public PraisePostListener(PostModel threadModel) {
            super(NullResult.class);
            praise.model = threadModel;
            praise.result = new ResultModel();
        }

        @Override
        public void onSuccess(NullResult result, RequestParams params) {
            praise.result.resultCode = 1;
            if (!praise.model.isPraise()) {
                praise.model.setPraise(true);
                praise.result.message = AppContext.getInstance().getString(R.string.add_wonder_success);
            } else {
                praise.model.setPraise(false);
                praise.result.message = AppContext.getInstance().getString(R.string.cancel_wonder_success);
            }
            EventBus.getDefault().post(praise);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            super.onFailure(code, message, params);
            praise.result.resultCode = 0;
            praise.result.message = message;
            EventBus.getDefault().post(praise);
        }
    }

    public class PraiseThreadListener extends SocialApiCallback<NullResult> {
        ThreadModel.Praise praise = new ThreadModel.Praise();
        /**
         * The op that was sent. onSuccess follows it instead of toggling, so a thread already in
         * the requested state keeps its flag and count.
         */
        private final boolean mAdd;

        public PraiseThreadListener(ThreadModel threadModel, boolean add) {
            super(NullResult.class);
            praise.model = threadModel;
            praise.result = new ResultModel();
            mAdd = add;
        }

        @Override
        public void onSuccess(NullResult nullResult, RequestParams params) {
            praise.result.resultCode = 1;
            // The update follows the op that was sent, and changes the model only if its flag
            // differs. For example, isPraise 0 with count 5 becomes isPraise 1 with count 6, and
            // the reverse goes back to 0 and 5.
            if (mAdd) {
                if (praise.model.getIsPraise() == 0) {
                    praise.model.setIsPraise(1);
                    praise.model.setPraiseCount(praise.model.getPraiseCount() + 1);
                }
                praise.result.message = AppContext.getInstance().getString(R.string.add_wonder_success);
            } else {
                if (praise.model.getIsPraise() != 0) {
                    praise.model.setIsPraise(0);
                    praise.model.setPraiseCount(praise.model.getPraiseCount() - 1);
                }
                praise.result.message = AppContext.getInstance().getString(R.string.cancel_wonder_success);
            }
            // For a positive group id, only the isPraise flag is copied onto the cached row; the
            // cached praise count is not changed here.
            if (praise.model.getGroupId() > 0) {
                ThreadModel tModel = ListDataDBUtil.getInstance().find(ThreadModel.class, Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(praise.model.getGroupId()), String.valueOf(praise.model.getListItemSeqId()));
                if (tModel != null) {
                    tModel.setIsPraise(praise.model.getIsPraise());
                    ListDataDBUtil.getInstance().saveOrUpdate(tModel, Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(praise.model.getGroupId()));
                }
            }
            EventBus.getDefault().post(praise);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            super.onFailure(code, message, params);
            praise.result.resultCode = 0;
            praise.result.message = message;
            EventBus.getDefault().post(praise);
        }
    }

    /**
     * Posts a new thread and hands the raw reply to the caller's listener; nothing is cached and
     * no event is posted. photo_list is sent only for a non-empty list, joined with commas, so a
     * and b become a,b.
     */
    public HttpCall publishThread(long groupId, String title, String content, List<String> imgList,HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.PUBLISH_THREAD);
        params.put("forum_group_id", String.valueOf(groupId));
        params.put("name", title);
        params.put("content", content);
        if (imgList != null && imgList.size() > 0) {
            params.put("photo_list", TextUtils.join(",", imgList));
        }
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Same request as publishThread, but with numeric ids. TextUtils.join uses each Long's string
     * form, so 12 and 34 are sent as 12,34.
     */
    public HttpCall publishVoteThread(long groupId, String title, String content, List<Long> imgList,HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.PUBLISH_THREAD);
        params.put("forum_group_id", String.valueOf(groupId));
        params.put("name", title);
        params.put("content", content);
        if (imgList != null && imgList.size() > 0) {
            params.put("photo_list", TextUtils.join(",", imgList));
        }
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Sends only post_id in a POST and passes the reply straight to the caller's listener.
     */
    public HttpCall publishComment(long postId,HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.DELETE_REPLY);
        params.put("post_id", String.valueOf(postId));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * The model carries only the thread id; op is forwarded unchanged to
     * CommunityApi.cancelCollect.
     */
    public HttpCall cancelCollect(Long threadId,int op) {
        ThreadModel.CancelCollect cancelCollect = new ThreadModel.CancelCollect();
        cancelCollect.model = new ThreadModel();
        cancelCollect.model.setId(threadId);
        CancelCollectListener listener = new CancelCollectListener(cancelCollect);
        return CommunityApi.cancelCollect(threadId,op,listener);
    }
    /**
     * Implements HttpListener directly. Success gets the raw response, which is ignored, and
     * failure has no superclass handling to call.
     */
    public class CancelCollectListener implements HttpListener {
        private ThreadModel.CancelCollect mCancel;

        public CancelCollectListener(ThreadModel.CancelCollect mCancel) {
            this.mCancel = mCancel;
        }

        @Override
        public void onSuccess(HttpResponse result, RequestParams params) {
            mCancel.result.resultCode = 1;
            mCancel.result.message = AppContext.getInstance().getString(R.string.delete_thread_success);
            // Removes the row from the user's collect list by the model's list-item sequence id
            // before posting.
            ListDataDBUtil.getInstance(Const.DB_TYPE_USER).delete("THREAD_TYPE_COLLECT", mCancel.model.getListItemSeqId());
            EventBus.getDefault().post(mCancel);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            mCancel.result.resultCode = 0;
            mCancel.result.message = message;
            EventBus.getDefault().post(mCancel);
        }
    }
    /**
     * Unlike the HttpListener overload, this one parses the reply into a ThreadModel. It stores
     * that thread in the group's cached list and posts a Create event, besides calling the
     * caller's listener.
     */
    public HttpCall publishThread(long groupId, String title, String content, List<String> imgIds,ServiceApi.HttpResultListener<ThreadModel> listener){
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.PUBLISH_THREAD);
        params.put("forum_group_id", String.valueOf(groupId));
        params.put("name",title);
        params.put("content", content);
        if (imgIds != null && imgIds.size() > 0) {
            params.put("photo_list",TextUtils.join(",", imgIds));
        }
        return ServiceApi.getInstance().doHttpRequest(params,new PublishThreadListener(listener));
    }

    class PublishThreadListener extends SocialApiCallback<ThreadModel>{
        ThreadModel.Create mCreate;
        /**
         * Raw type, and it may be null, in which case only the cache and event steps run.
         */
        ServiceApi.HttpResultListener mListener;
        public PublishThreadListener(ServiceApi.HttpResultListener<ThreadModel> listener) {
            super(ThreadModel.class);
            mListener = listener;
            mCreate = new ThreadModel.Create();
            mCreate.result = new ResultModel();
        }

        @Override
        public void onSuccess(ThreadModel threadModel, RequestParams params) {
            // isNew is set before the caller's listener runs, so the caller sees the thread marked
            // as new. A null thread still reaches the caller and the event, but nothing is cached.
            if (threadModel != null) {
                threadModel.setIsNew(1);
            }
            if (mListener != null) {
                mListener.onSuccess(threadModel, params);
            }
            mCreate.result.resultCode = 1;
            mCreate.result.message = AppContext.getInstance().getString(R.string.publish_success);
            mCreate.model = threadModel;
            if (mCreate.model != null) {
                // Both times are stamped from the device clock when the reply arrives; then the
                // thread is saved into its group's list through saveOrUpdate2Top.
                mCreate.model.setCreateTime(new Date(System.currentTimeMillis()));
                mCreate.model.setUpdateTime(new Date(System.currentTimeMillis()));
                ListDataDBUtil.getInstance().saveOrUpdate2Top(mCreate.model, Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mCreate.model.getGroupId()));
            }
            EventBus.getDefault().post(mCreate);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            super.onFailure(code, message, params);
            // The caller's listener hears of the failure first; then subscribers get the Create
            // event with resultCode 0.
            if (mListener != null) {
                mListener.onFailure(code, message, params);
            }
            mCreate.result.resultCode = 0;
            mCreate.result.message = message;
            EventBus.getDefault().post(mCreate);
        }
    }

    /**
     * Requests one page of a thread's detail by POST. page is sent as its decimal string, and the
     * reply goes untouched to the caller's listener.
     */
    public HttpCall getThreadDetail(long id,int page,HttpListener listener){
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_THREAD_DETAIL);
        params.put("thread_id", String.valueOf(id));
        params.put("page", String.valueOf(page));
        return ServiceApi.getInstance().doHttpRequest(params,listener);
    }
}
