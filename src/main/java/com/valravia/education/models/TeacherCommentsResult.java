/*
 * Paged teacher comments nested under comment_paged. CommentPaged holds the selected filter, the
 * search tags, the tags, the comment Items and a Pager. Each Item carries its User, its photos,
 * its course and three OtherComment lists for replies, additions and folded comments. The fields
 * carry no mapping annotations, so each binds only to a key spelled exactly like the field.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

public class TeacherCommentsResult<T> implements IBaseCacheModel, Serializable {

    public CommentPaged comment_paged;

    public static class CommentCourse {
        public String name; //课程名称
        public String number; //课程编号
        public Integer type; //课程类型
        public String type_cn; //课程类型中文
    }

    /**
     * Counts and flags use boxed Integer, so a key missing from the response leaves null rather
     * than 0, and unboxing such a field into an int throws a NullPointerException.
     */
    public static class Item {
        public User user;
        public Integer fr; //是否为好友 1 是 0 否
        public String create_time; //成评论时间
        public String id; //评论id
        public String content; //评论内容
        public List<Photo> photo_list;
        public Integer score; //老师推荐程度 1 不推荐 2 较为推荐 3 强烈推荐
        public Integer thumb_count; //点赞数
        public Integer can_replay; //用户能否回复 1 能 0 不能
        public Integer can_modify; //能否编辑
        public Integer can_delete; //能否删除
        public Integer anonymous; //用户是否匿名了
        public List<OtherComment> reply_comments; //老师回复  数据同下面的addition_comments
        public List<OtherComment> addition_comments; //用户追加的评论
        public CommentCourse comment_course; //对应的课程
        public List<OtherComment> fold_comments; //折叠评论
        public Integer can_addition; //用于显示追评按钮 1显示 0 不显示
    }

    public static class Photo {
        public String url;
        public String width;
        public Integer height;
    }

    public static class OtherComment {
        public String id; //评论id
        public String create_time; //成评论时间
        public String friend_time; //好友关系产生时间
        public String content;
    }

    public static class User {
        public String display_name; //用户昵称
        public String avatar_url; //用户头像
        public Integer number;
    }

    /**
     * has_more is a Boolean here, unlike the int has_more in StudentCommentsResult, and it is null
     * when absent.
     */
    public static class Pager {
        public Integer current_page;
        public Integer next_page;
        public Integer total;
        public Boolean has_more; //是否还有数据
    }

    public static class SearchTag {
        public Integer count; //评论数目
        public String name;
        public Boolean selected;
        public Integer tag_id;

    }

    public static class Tag {
        public String subKsub_keyey;
        public String name;
        public String sub_value;
        public Boolean selected;

    }

    /**
     * values is explicitly set to null, the same as the default, so callers must check for null
     * before iterating.
     */
    public static class Selected {
        public String key;
        public List<String> values = null;
        public String sub_key;

        public Integer sub_value;
    }

    /**
     * Like the Item flags, is_sign is boxed and stays null when the key is absent.
     */
    public static class CommentPaged {
        public Selected selected;
        public List<SearchTag> search_tags;
        public List<Tag> tags;
        public List<Item> items;
        public Pager pager; //分页信息
        public Integer is_sign; //是否在计划中
    }
}
