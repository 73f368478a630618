/*
 * Sends post, comment and reply requests for the social features and reports their outcomes both
 * to an optional caller callback and as EventBus events. Each request method fills a RequestParams
 * as a POST to one UrlConstainer endpoint and passes it to ServiceApi.doHttpRequest with a
 * listener. The convenience methods pair that request with one of the inner listener classes. Each
 * listener holds an event object built before the request is sent. When the response arrives it
 * writes resultCode 1 or 0 and a message into that object and posts it, so subscribers can react.
 */
package com.valravia.social.manager;

import android.text.TextUtils;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.RequestParams;
import com.valravia.social.R;
import com.valravia.social.api.NullResult;
import com.valravia.social.api.SocialApiCallback;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.listdata.dbutil.ListDataDBUtil;
import com.valravia.social.model.CommentModel;
import com.valravia.social.model.PostModel;
import com.valravia.social.model.ResultModel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PostManager {

    private static PostManager mInstance;
    private static final Object mLock = new Object();

    /**
     * Lazily creates the single shared instance. The null check and creation happen under mLock,
     * so concurrent first calls build only one PostManager.
     */
    public static PostManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new PostManager();
            }
        }
        return mInstance;
    }

    /**
     * 获取评论列表
     */
    public void loadReply(long replyId,int page) {

    }


    /**
     * 删除评论
     */
    public void deleteComment(long commentId, final ServiceApi.HttpResultListener<NullResult> callback) {
        // The Delete event carries only the comment id, so subscribers can match it to the item
        // being removed. DeleteCommentListener writes the outcome into its result when the request
        // completes.
        CommentModel.Delete commentDelete = new CommentModel.Delete();
        commentDelete.model = new CommentModel();
        commentDelete.model.setCommentId(commentId);

        DeleteCommentListener listener = new DeleteCommentListener(commentDelete, callback);
        removeComment(commentId, listener);
    }

    /**
     * 删除评论
     */
    public void deleteComment(long commentId) {
        // No DeleteCommentListener is attached here, so no delete event is posted for this
        // request.
        removeComment(commentId, null);
    }
    
    /**
     * Turns the delete-comment response into a CommentModel.Delete event. Success gives resultCode
     * 1 with the localized success text; failure gives 0 with the error reason. The event is
     * posted before the optional caller callback is invoked.
     */
    public class DeleteCommentListener extends SocialApiCallback<NullResult> {
        private CommentModel.Delete mDelete;
        private ServiceApi.HttpResultListener<NullResult> mCallback;

        public DeleteCommentListener(CommentModel.Delete model, ServiceApi.HttpResultListener<NullResult> callback) {
            super(NullResult.class);
            mDelete = model;
            mCallback = callback;
        }

        @Override
        public void onSuccess(NullResult nullResult, RequestParams params) {
            mDelete.result.resultCode = 1;
            mDelete.result.message = AppContext.getInstance().getString(R.string.comment_delete_success);
            EventBus.getDefault().post(mDelete);
            if (mCallback != null) {
                // The callback gets a fresh NullResult rather than the parsed one passed in.
                mCallback.onSuccess(new NullResult(), params);
            }
        }

        @Override
        public void onFailure(int errorCode, String errorReason, RequestParams requestParams) {
            super.onFailure(errorCode, errorReason, requestParams);
            mDelete.result.resultCode = 0;
            mDelete.result.message = errorReason;
            EventBus.getDefault().post(mDelete);
            if (mCallback != null) {
                mCallback.onFailure(errorCode, errorReason, requestParams);
            }
        }
    }

    /**
     * 删除回复
     */
    public void deleteReply(long listItemSeqId) {
        // The id is stored on the event model so subscribers can tell which reply was removed. No
        // caller callback is attached.
        PostModel.Delete postDelete = new PostModel.Delete();
        postDelete.model = new PostModel();
        postDelete.model.setId(listItemSeqId);
        DeleteReplyListener listener = new DeleteReplyListener(postDelete, null);
        removeReply(listItemSeqId, listener);
    }

    /**
     * 删除回复
     * @param callback 回调
     */
    public void deleteReply(long listItemSeqId, ServiceApi.HttpResultListener callback) {
        PostModel.Delete postDelete = new PostModel.Delete();
        postDelete.model = new PostModel();
        postDelete.model.setId(listItemSeqId);
        // Same as the overload above, except that the caller's callback is also told the outcome
        // after the event is posted.
        DeleteReplyListener listener = new DeleteReplyListener(postDelete, callback);
        removeReply(listItemSeqId, listener);
    }
    
    /**
     * Handles the delete-reply response. On success it first deletes the stored list row of type
     * REPLY_TYPE, then posts the PostModel.Delete event, then calls the callback. On failure only
     * the event (resultCode 0 with the reason) and the callback are issued, and the stored row is
     * kept.
     */
    public class DeleteReplyListener extends SocialApiCallback<NullResult> {

        private PostModel.Delete mDelete;
        private ServiceApi.HttpResultListener mCallback;

        public DeleteReplyListener(PostModel.Delete model, ServiceApi.HttpResultListener<NullResult> callback) {
            super(NullResult.class);
            mDelete = model;
            mCallback = callback;
        }

        @Override
        public void onSuccess(NullResult nullResult, RequestParams params) {
            mDelete.result.resultCode = 1;
            mDelete.result.message = AppContext.getInstance().getString(R.string.comment_delete_success);

            ListDataDBUtil.getInstance().delete("REPLY_TYPE", mDelete.model.getListItemSeqId());

            EventBus.getDefault().post(mDelete);
            if (mCallback != null) {
                mCallback.onSuccess(new NullResult(), params);
            }
        }

        @Override
        public void onFailure(int errorCode, String errorReason, RequestParams requestParams) {
            super.onFailure(errorCode, errorReason, requestParams);
            mDelete.result.resultCode = 0;
            mDelete.result.message = errorReason;
            EventBus.getDefault().post(mDelete);
            if (mCallback != null) {
                mCallback.onFailure(errorCode, errorReason, requestParams);
            }
        }
    }

    /**
     * 点赞回复
     */
    public void addLikeReply(PostModel model) {
        // Toggles the like. A reply that is already praised sends op 0 to cancel; otherwise op 1
        // adds a like, always with post_type 2 for replies. The same model object is wrapped in
        // the Praise event, so PraiseReplyListener updates it in place.
        PostModel.Praise praise = new PostModel.Praise();
        praise.model = model;
        PraiseReplyListener listener = new PraiseReplyListener(praise);
        addLikeReply(model.getId(), 2, model.isPraise() ? 0 : 1, listener);
    }

    /**
     * 发布评论
     *
     * @param id       动态Id
     * @param parentId 父动态ID（如果为回复二级评论，则parentId为要回复的评论ID，否则parentId为0）
     * @param content  评论内容
     * @param listener  状态回调
     */
    public HttpCall publishComment(long id, long parentId, String content, ServiceApi.HttpResultListener<CommentModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.PUBLISH_COMMENT);
        params.put("post_id", String.valueOf(id));
        // comment_id is sent only for a positive parentId. With parentId 0 only post_id and
        // content go out, while parentId 42 adds comment_id=42.
        if (parentId > 0) {
            params.put("comment_id", String.valueOf(parentId));
        }
        params.put("content", content);
        // The post id is kept in the listener because the created comment's postId is set from it,
        // not from the response.
        return ServiceApi.getInstance().doHttpRequest(params, new PublishCommentListener(id, listener));
    }

    /**
     * 发布回复
     * @param threadId 主题id
     * @param content 内容
     * @param listener 状态回调
     */
    public HttpCall publishPost(long threadId, String content, List<String> imgList,
                                ServiceApi.HttpResultListener<PostModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.PUBLISH_POST);
        params.put("thread_id", String.valueOf(threadId));
        params.put("content", content);
        // A null image list omits photo_list. A list of "a.jpg" and "b.jpg" is sent as
        // "a.jpg,b.jpg".
        if (imgList != null) {
            params.put("photo_list", TextUtils.join(",", imgList));
        }
        return ServiceApi.getInstance().doHttpRequest(params, new PublishPostListener(listener));
    }


    /**
     * Reports a like toggle as a PostModel.Praise event and, on success, updates the wrapped
     * model's praise flag and count.
     */
    public class PraiseReplyListener extends SocialApiCallback<NullResult> {
        private PostModel.Praise mPraise;
        private final boolean mAdd;

        public PraiseReplyListener(PostModel.Praise praise) {
            super(NullResult.class);
            mPraise = praise;
            // mAdd captures the direction that was sent (true means op 1) from the flag before the
            // request, so the success branch does not depend on the flag's later value.
            mAdd = !praise.model.isPraise();
            // Both handlers write into mPraise.result, so it is created here, before any response
            // can arrive.
            mPraise.result = new ResultModel();
        }

        @Override
        public void onFailure(int errorCode, String errorReason, RequestParams requestParams) {
            super.onFailure(errorCode, errorReason, requestParams);
            // On failure the model's flag and count are left untouched; only the error is
            // reported.
            mPraise.result.resultCode = 0;
            mPraise.result.message = errorReason;
            EventBus.getDefault().post(mPraise);
        }

        @Override
        public void onSuccess(NullResult nullResult, RequestParams params) {
            mPraise.result.resultCode = 1;

            // The update follows the op that was sent, and changes the model only if its flag
            // differs. A praised reply with count 5 becomes unpraised with count 4.
            if (!mAdd) {
                if (mPraise.model.isPraise()) {
                    mPraise.model.setPraise(false);
                    mPraise.model.setPraiseCount(mPraise.model.getPraiseCount() - 1);
                }
                mPraise.result.message = AppContext.getInstance().getString(R.string.comment_like_cancel);
            } else {
                if (!mPraise.model.isPraise()) {
                    mPraise.model.setPraise(true);
                    mPraise.model.setPraiseCount(mPraise.model.getPraiseCount() + 1);
                }
                mPraise.result.message = AppContext.getInstance().getString(R.string.comment_like_success);
            }
            EventBus.getDefault().post(mPraise);
        }
    }



    /**
     * Reports a new reply. The caller's listener is told first; then the returned model is marked
     * with is_owner 1 and posted inside a PostModel.Create event. On failure the listener is also
     * called before the event is posted.
     */
    class PublishPostListener extends SocialApiCallback<PostModel> {
        ServiceApi.HttpResultListener mListener;
        PostModel.Create mCreate;

        public PublishPostListener(ServiceApi.HttpResultListener<PostModel> listener) {
            super(PostModel.class);
            mListener = listener;
            mCreate = new PostModel.Create();
            mCreate.result = new ResultModel();
        }

        @Override
        public void onSuccess(PostModel postModel, RequestParams requestParams) {
            // The caller receives the model before setIs_owner runs, so at that moment its owner
            // flag still holds the value from the response.
            if (mListener != null) {
                mListener.onSuccess(postModel, requestParams);
            }

            postModel.setIs_owner(1); // 自己本人发布的
            mCreate.result.resultCode = 1;
            mCreate.result.message = AppContext.getInstance().getString(R.string.publish_success);
            mCreate.model = postModel;
            EventBus.getDefault().post(mCreate);
        }

        @Override
        public void onFailure(int errorCode, String errorReason, RequestParams requestParams) {
            super.onFailure(errorCode, errorReason, requestParams);
            if (mListener != null) {
                mListener.onFailure(errorCode, errorReason, requestParams);
            }
            mCreate.result.resultCode = 0;
            mCreate.result.message = errorReason;
            EventBus.getDefault().post(mCreate);
        }
    }

    

    /**
     * Reports a new comment. The listener runs first; then the returned comment is given the post
     * id this request was sent for and posted as a CommentModel.Create event.
     */
    class PublishCommentListener extends SocialApiCallback<CommentModel> {
        ServiceApi.HttpResultListener mListener;
        CommentModel.Create mCreate;
        long mPostId;

        public PublishCommentListener(long postId, ServiceApi.HttpResultListener<CommentModel> listener) {
            super(CommentModel.class);
            mListener = listener;
            mPostId = postId;
            mCreate = new CommentModel.Create();
            mCreate.result = new ResultModel();
        }

        @Override
        public void onSuccess(CommentModel commentModel, RequestParams requestParams) {
            if (mListener != null) {
                mListener.onSuccess(commentModel, requestParams);
            }
            mCreate.result.resultCode = 1;
            mCreate.result.message = AppContext.getInstance().getString(R.string.publish_success);
            // A null response still reaches the caller's listener. However, no success event is
            // posted, because there is no model to carry.
            if (commentModel != null) {
                mCreate.model = commentModel;
                mCreate.model.setPostId(mPostId);
                EventBus.getDefault().post(mCreate);
            }
        }

        @Override
        public void onFailure(int errorCode, String errorReason, RequestParams requestParams) {
            super.onFailure(errorCode, errorReason, requestParams);
            if (mListener != null) {
                mListener.onFailure(errorCode, errorReason, requestParams);
            }
            mCreate.result.resultCode = 0;
            mCreate.result.message = errorReason;
            EventBus.getDefault().post(mCreate);
        }
    }



    /*************
     * 以下为Api类
     *****************/

    /**
     * 删除评论
     */
    public HttpCall removeComment(long commentId, HttpListener listener) {
        // Sends only comment_id, and the given listener receives the response directly;
        // deleteComment wraps this call with event posting.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.DELETE_COMMENT);
        params.put("comment_id", String.valueOf(commentId));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 删除回复（post）
     */
    public HttpCall removeReply(long listItemSeqId, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        // The list item id is sent under the post_id key.
        params.setUrl(UrlConstainer.DELETE_REPLY);
        params.put("post_id", String.valueOf(listItemSeqId));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 点赞回复
     *
     * @param post_type 类型，2：回复
     * @param op        0：取消赞，1：添加赞
     */
    public HttpCall addLikeReply(long post_id, int post_type, int op,
                                 HttpListener listener) {

        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);

        // The target id goes out under the thread_id key, with post_type and op as decimal
        // strings. For example, id 7, type 2, op 1 sends thread_id=7, post_type=2, op=1.
        params.setUrl(UrlConstainer.ADD_LIKE_REPLY);
        params.put("thread_id", String.valueOf(post_id));
        params.put("post_type", String.valueOf(post_type));
        params.put("op", String.valueOf(op));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取评论列表
     */
    public HttpCall getReplyDetail(long postId, int page, HttpListener listener) {
        // Requests one page of a post's replies with page sent as given. The caller's listener
        // receives the response directly.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.DETAIL_REPLY);
        params.put("post_id", String.valueOf(postId));
        params.put("page", String.valueOf(page));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }


}
