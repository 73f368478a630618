/*
 * Carries one community home payload: a Count holding two int totals, the user's experience,
 * nickname, avatar and jifen_rules strings, and two lists of ThreadModel, collect_posts and
 * release_posts. Every field is read and written through plain accessors with no checks, so each
 * stays null until set. The three nested classes are inner, not static, so each instance is tied
 * to an enclosing CommunityHomeModel and must be created through one. CollectPosts and
 * ReleasePosts share most fields and differ only in user_name and is_new on one side and
 * group_name on the other.
 */
package com.valravia.social.model;

import com.valravia.plugins.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class CommunityHomeModel implements BaseModel, Serializable {

    /**
     * The totals here are set on their own; nothing in this class keeps them in step with the
     * sizes of the two lists below.
     */
    private Count count;
    private String experience;
    private String nickname;
    private String avatar;
    private String jifen_rules;
    /**
     * The getters return the stored list itself and the setters keep the caller's list, so changes
     * made through either reference show up in this model.
     */
    private List<ThreadModel> collect_posts;
    private List<ThreadModel> release_posts;

    public String getJifen_rules() {
        return jifen_rules;
    }

    public void setJifen_rules(String jifen_rules) {
        this.jifen_rules = jifen_rules;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Count getCount() {
        return count;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<ThreadModel> getCollect_posts() {
        return collect_posts;
    }

    public void setCollect_posts(List<ThreadModel> collect_posts) {
        this.collect_posts = collect_posts;
    }

    public List<ThreadModel> getRelease_posts() {
        return release_posts;
    }

    public void setRelease_posts(List<ThreadModel> release_posts) {
        this.release_posts = release_posts;
    }

    /**
     * As an inner class, each Count holds a hidden reference to its enclosing model, so Java
     * serialization of a Count also writes that CommunityHomeModel, which only works because the
     * outer class is Serializable too.
     */
    public class Count implements Serializable {
        private int colleck_posts_num;
        private int release_post_num;

        public int getColleck_posts_num() {
            return colleck_posts_num;
        }

        public void setColleck_posts_num(int colleck_posts_num) {
            this.colleck_posts_num = colleck_posts_num;
        }

        public int getRelease_post_num() {
            return release_post_num;
        }

        public void setRelease_post_num(int release_post_num) {
            this.release_post_num = release_post_num;
        }
    }

    /**
     * Needs an enclosing instance, for example home.new CollectPosts(), and unlike Count it does
     * not implement Serializable.
     */
    public class CollectPosts {
        private long thread_id;
        private int zans;
        private int posts;
        private String create_time;
        private String name;
        private String img;
        private String time_tip;
        private String summary;
        /**
         * Boxed, so it can be null when unset, unlike the int counters beside it, which default to
         * 0; unboxing a null taken from getImg_num throws NullPointerException.
         */
        private Integer img_num;
        private int is_new;
        private int is_good;
        private String user_name;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getPosts() {
            return posts;
        }

        public void setPosts(int posts) {
            this.posts = posts;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * Exposes thread_id under the bean property name id, so getter-based introspection reports
         * a property called id rather than thread_id.
         */
        public long getId() {
            return thread_id;
        }

        public void setId(long thread_id) {
            this.thread_id = thread_id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getIs_good() {
            return is_good;
        }

        public void setIs_good(int is_good) {
            this.is_good = is_good;
        }

        public int getIs_new() {
            return is_new;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }

        public Integer getImg_num() {
            return img_num;
        }

        public void setImg_num(Integer img_num) {
            this.img_num = img_num;
        }

        public String getTime_tip() {
            return time_tip;
        }

        public void setTime_tip(String time_tip) {
            this.time_tip = time_tip;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getZans() {
            return zans;
        }

        public void setZans(int zans) {
            this.zans = zans;
        }

    }

    /**
     * Same shape as CollectPosts, with group_name in place of user_name and is_new; it likewise
     * needs an enclosing instance and does not implement Serializable.
     */
    public class ReleasePosts {
        private long thread_id;
        private int zans;
        private int posts;
        private String create_time;
        private String name;
        private String img;
        private String time_tip;
        private String group_name;
        private String summary;
        private Integer img_num;
        private int is_good;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getPosts() {
            return posts;
        }

        public void setPosts(int posts) {
            this.posts = posts;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        /**
         * Same mapping as in CollectPosts: thread_id is read and written through the property name
         * id.
         */
        public long getId() {
            return thread_id;
        }

        public void setId(long thread_id) {
            this.thread_id = thread_id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getIs_good() {
            return is_good;
        }

        public void setIs_good(int is_good) {
            this.is_good = is_good;
        }

        public Integer getImg_num() {
            return img_num;
        }

        public void setImg_num(Integer img_num) {
            this.img_num = img_num;
        }

        public String getTime_tip() {
            return time_tip;
        }

        public void setTime_tip(String time_tip) {
            this.time_tip = time_tip;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getZans() {
            return zans;
        }

        public void setZans(int zans) {
            this.zans = zans;
        }
    }

}
