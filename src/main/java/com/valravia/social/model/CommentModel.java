/*
 * A post comment read by fastjson, which maps snake_case JSON keys to the fields through
 * JSONField. It is Serializable, so it can be put into Intents and Bundles. Delete and Create pair
 * a comment with a ResultModel for the delete and create outcomes.
 */
package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.plugins.model.BaseModel;

import java.io.Serializable;

/**
 * A comment on a post, possibly answering another user's comment.
 */
public class CommentModel implements BaseModel, Serializable {

    /**
     * result starts as a new ResultModel, so it is not null unless it is replaced.
     */
    public static class Delete {
        public CommentModel model;
        public ResultModel result = new ResultModel();
    }

    public static class Create {
        public CommentModel model;
        public ResultModel result = new ResultModel();
    }

    @JSONField(name = "comment_id")
    private long commentId;
    @JSONField(name = "post_id")
    private long postId;
    private String content;
    @JSONField(name = "user_name")
    private String userName;
    /**
     * An int, unlike the long ids.
     */
    @JSONField(name = "user_number")
    private int userNumber;
    @JSONField(name = "user_role")
    private int userRole;
    private String homepage;
    /**
     * Both commented_user and commented_info parse into CommentReplyModel; they stay null when the
     * JSON lacks those keys.
     */
    @JSONField(name = "commented_user")
    private CommentReplyModel commentedUser;
    @JSONField(name = "commented_info")
    private CommentReplyModel commentedInfo;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public CommentReplyModel getCommentedUser() {
        return commentedUser;
    }

    public void setCommentedUser(CommentReplyModel commentedUser) {
        this.commentedUser = commentedUser;
    }

    public CommentReplyModel getCommentedInfo() {
        return commentedInfo;
    }

    public void setCommentedInfo(CommentReplyModel commentedInfo) {
        this.commentedInfo = commentedInfo;
    }

}
