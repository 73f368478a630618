/*
 * Builds the comment requests: clearing the new-comment count, paging through teacher and student
 * comment lists, fetching their extra summary data, replying to a comment and deleting one. The
 * list calls pass a page cursor and an optional type filter and leave each out when it is zero.
 * Every call goes through ServiceApi and returns a RequestCall, using the V1 path everywhere
 * except the count clear.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.StudentAdditionalResult;
import com.valravia.education.models.StudentCommentsResult;
import com.valravia.education.models.TeacherAdditionalResult;
import com.valravia.education.models.TeacherCommentsResult;

public class CommentApi {

    /**
     * 清理新评论数量
     * @return RequestCall
     */
    public static RequestCall requestClearNewCommentCount(INetRequestListener<BaseResultModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.CLEAR_NEW_COMMENT_COUNT);
        // Uses the typed path, so the listener gets a parsed BaseResultModel instead of the V1
        // listener types the other calls take.
        return ServiceApi.getInstance().doNewHttpRequest(params, listener, BaseResultModel.class);
    }

    /**
     * 获取老师评论列表
     *
     * @param page 当前页
     * @param listener
     * @return RequestCall
     */
    public static RequestCall getTeacherCommentList(int page, ServiceApi.HttpResultListener<TeacherCommentsResult> listener) {
        // Passes type 0, so no face_type is sent and every comment type is returned.
        return getTeacherCommentList(page, 0, listener);
    }

    /**
     * Posts to the same list URL as the paging overload but filters by the caller's sub_key and
     * sub_value and sorts by creation time.
     */
    public static RequestCall getTeacherCommentList(String commentKey, String commentValue, int page, ServiceApi.HttpResultListener<TeacherCommentsResult> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("key", "TEACHER");
        // Reads the logged-in account's number, so the account has to be loaded before this is
        // called.
        params.put("value", String.valueOf(AppContext.getInstance().userAccount.number));
        params.put("sub_key", commentKey);
        params.put("sub_value", commentValue);
        params.put("page", String.valueOf(page));
        params.put("order_by", "CREATE_TIME");
        // Sent as the string "2"; the server reads it, and nothing else in this code uses the
        // value.
        params.put("display_role", String.valueOf(2));
        params.setUrl(UrlConstainer.V1_TEACHER_COMMENT_LIST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 获取老师评论列表
     *
     * @param page 当前页
     * @param type 查看评论类型，0代表全部
     * @param listener
     * @return RequestCall
     */
    public static RequestCall getTeacherCommentList(int page, int type, ServiceApi.HttpResultListener<TeacherCommentsResult> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // Page 0 or below sends no cursor and asks for the first page; page 3 sends next_cursor=3.
        if(page > 0) {
            params.put("next_cursor", String.valueOf(page));
        }
        // A non-zero type is sent as text, e.g. type 2 sends face_type=2; 0 leaves the filter out.
        if(type != 0) {
            params.put("face_type", "" + type);
        }
        params.setUrl(UrlConstainer.V1_TEACHER_COMMENT_LIST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 获取老师CommentAdditional
     *
     * @param listener
     * @return RequestCall
     */
    public static RequestCall getTeacherCommentAdditional(ServiceApi.HttpResultListener<TeacherAdditionalResult> listener) {
        RequestParams params = new RequestParams();
        params.put("key", "TEACHER");
        // Like the filtered list, it identifies the teacher by the current account number, so that
        // account must be loaded.
        params.put("value", String.valueOf(AppContext.getInstance().userAccount.number));
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.V1_TEACHER_COMMENT_ADDITIONAL);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 获取学生评论列表
     *
     * @param page 当前页
     * @param listener
     * @return RequestCall
     */
    public static RequestCall getStudentCommentList(int page, ServiceApi.HttpResultListener<StudentCommentsResult> listener) {
        // Type 0 here likewise leaves out face_type and returns every comment type.
        return getStudentCommentList(page, 0, listener);
    }

    /**
     * 获取学生评论列表
     *
     * @param page 当前页
     * @param type 查看评论类型，0代表全部
     * @param listener
     * @return RequestCall
     */
    public static RequestCall getStudentCommentList(int page, int type, ServiceApi.HttpResultListener<StudentCommentsResult> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // Same cursor and filter rules as the teacher list; only the endpoint differs.
        if(page > 0) {
            params.put("next_cursor", String.valueOf(page));
        }
        if(type != 0) {
            params.put("face_type", "" + type);
        }
        params.setUrl(UrlConstainer.V1_STUDENT_COMMENT_LIST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 获取学生CommentAdditional
     *
     * @param listener
     * @return RequestCall
     */
    public static RequestCall getStudentCommentAdditional(ServiceApi.HttpResultListener<StudentAdditionalResult> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // A GET with no parameters, unlike the teacher variant, which posts the account key and
        // value.
        params.setUrl(UrlConstainer.V1_STUDENT_COMMENT_ADDITIONAL);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 评论回复
     *
     * @param commentId  评论id
     * @param info 评论内容
     * @return RequestCall
     */
    public static RequestCall replyComment(String commentId, String info, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("comment_id", commentId);
        // The reply text is sent as passed, with no length or emptiness check here.
        params.put("info", info);
        params.setUrl(UrlConstainer.V1_COMMENT_REPLY);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 删除评论
     *
     * @param commentId  评论id
     * @param listener
     * @return RequestCall
     */
    public static RequestCall deleteComment(String commentId, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        // Only the comment id is sent; the server decides whether this user may delete the
        // comment.
        params.put("comment_id", commentId);
        params.setUrl(UrlConstainer.V1_COMMENT_DELETE);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }
}
