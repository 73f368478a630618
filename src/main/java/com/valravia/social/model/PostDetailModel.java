package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A post with one page of its comments.
 */
public class PostDetailModel extends PageListModel<CommentModel> {

    @JSONField(name = "post")
    private PostModel postModel;

    public PostModel getPostModel() {
        return postModel;
    }

    public void setPostModel(PostModel postModel) {
        this.postModel = postModel;
    }
}
