/*
 * Registers forum routes on the given server when constructed. The handlers read and change the
 * shared lists in server.data directly: groups, threads, posts, comments, reports, moderator
 * requests and messages. An id that is not found ends the call with a Refusal carrying
 * LOGIC_INVALIDATE. Threads, posts and comments can only be added by an account that has a display
 * name, has joined the group and is not muted there. Only the author or a moderator of the group
 * can delete them. Likes, bookmarks, members and mutes are stored as lists of user numbers, which
 * numbers() converts to longs so that contains and remove work with long values. Results are
 * reshaped into list views and paged through StubServer.page.
 */
package stubs.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.SUCCESS_OLD;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;

/**
 * The stand-in's forum (com.valravia.social, its UrlConstainer): groups with their members and
 * moderators, threads, replies (posts) and their comments, likes, bookmarks, reports and mutes,
 * kept in the state seeded from data/forum.json. Answers in the {code, message, result} envelope
 * with success 1, lists as the forum's ListDataManager reads them (list, has_more, page).
 */
final class ForumRoutes {

    /** The forum's answer to a writer without a nickname (the app then asks for one). */
    private static final int ACCOUNT_INCOMPLETE = 800053;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final StubServer server;

    ForumRoutes(StubServer server) {
        this.server = server;
        server.api("/forum/groupList", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> group : array(server.data, "forum_groups")) {
                groups.add(group(group, account));
            }
            Map<String, Object> page = page(call, "group_list", groups);
            page.put("banner_list", server.data.get("forum_banners"));
            return page;
        });
        server.api("/forum/hotThread", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            List<Map<String, Object>> hot = threads(null);
            hot.sort(Comparator.comparingInt((Map<String, Object> t) -> count(t, "praised_by") + posts(t)).reversed());
            return page(call, "thread_list", views(hot, account));
        });
        server.api("/forum/threadBrowse", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> group = group(call.longParam("forum_group_id"));
            List<Map<String, Object>> threads = new ArrayList<>();
            List<Object> top = new ArrayList<>();
            for (Map<String, Object> thread : threads(group)) {
                if ("1".equals(call.param("is_good")) && !flag(thread, "is_good")) {
                    continue;
                }
                threads.add(thread);
                if (flag(thread, "is_top")) {
                    top.add(map("thread_id", thread.get("id"), "name", thread.get("name"), "summary", summary(thread),
                            "user_id", thread.get("user_number"), "forum_group_id", group.get("group_id"), "link", ""));
                }
            }
            Map<String, Object> page = page(call, "list", views(threads, account));
            page.put("group", group(group, account));
            page.put("top_list", top);
            page.put("bulletin_list", group.getOrDefault("bulletins", new ArrayList<>()));
            return page;
        });
        server.api("/forum/joinGroup", SUCCESS_OLD, call -> {
            Map<String, Object> group = group(call.longParam("group_id"));
            if (!numbers(group, "members").add(server.number(server.account(call)))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "你已经加入了这个圈子");
            }
            return map();
        });
        server.api("/forum/quitGroup", SUCCESS_OLD, call -> {
            Map<String, Object> group = group(call.longParam("group_id"));
            if (!numbers(group, "members").remove(server.number(server.account(call)))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "你还没有加入这个圈子");
            }
            return map();
        });
        server.api("/forum/check_in", SUCCESS_OLD, call -> {
            long me = server.number(server.account(call));
            Map<String, Object> group = group(call.longParam("group_id"));
            if (!numbers(group, "members").contains(me)) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "加入圈子后才能签到");
            }
            Map<String, Object> checkIns = StubServer.object(group, "check_ins");
            group.put("check_ins", checkIns);
            if (LocalDate.now().toString().equals(checkIns.get(String.valueOf(me)))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "今天已经签到过了");
            }
            checkIns.put(String.valueOf(me), LocalDate.now().toString());
            return map("count", checkIns.size());
        });
        server.api("/forum/addThread", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> group = group(call.longParam("forum_group_id"));
            writable(group, account);
            if (call.param("name").trim().isEmpty() || call.param("content").trim().isEmpty()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "标题和内容不能为空");
            }
            Map<String, Object> thread = item(account);
            thread.put("group_id", group.get("group_id"));
            thread.put("name", call.param("name"));
            thread.put("content", call.param("content"));
            thread.put("photos", photos(call.param("photo_list")));
            array(server.data, "forum_threads").add(thread);
            return view(thread, account);
        });
        server.api("/forum/postBrowse", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> thread = thread(call.longParam("thread_id"));
            boolean admin = moderator(group(number(thread, "group_id")), account);
            List<Object> posts = new ArrayList<>();
            for (Map<String, Object> post : array(server.data, "forum_posts")) {
                if (number(post, "thread_id") == number(thread, "id")) {
                    posts.add(post(post, account, admin, posts.size() + 1));
                }
            }
            Map<String, Object> share = map("title", thread.get("name"), "content", summary(thread),
                    "url", "http://m.tutor-platform.example/forum/thread/" + thread.get("id"), "img", "");
            Map<String, Object> shares = new java.util.LinkedHashMap<>();
            for (String channel : new String[] {"share_weixin", "share_pyq", "share_qq", "share_qzone", "share_weibo", "share_sms", "link"}) {
                shares.put(channel, share);
            }
            return map("thread", view(thread, account), "is_admin", admin ? 1 : 0, "share", Json.write(shares),
                    "permission", map("is_good", admin ? 1 : 0, "is_top", admin ? 1 : 0, "is_ban", admin ? 1 : 0,
                            "is_delete", admin || mine(thread, account) ? 1 : 0, "is_admin", admin ? 1 : 0),
                    "good_list", new ArrayList<>(), "post_list", page(call, "list", posts));
        });
        server.api("/forum/praiseThread", SUCCESS_OLD, call -> {
            Map<String, Object> liked = "2".equals(call.param("post_type")) ? post(call.longParam("thread_id"))
                    : thread(call.longParam("thread_id"));
            toggle(liked, "praised_by", server.account(call), call.param("op"), "已经赞过了", "还没有赞过");
            return map("praise_count", count(liked, "praised_by"));
        });
        server.api("/forum/collectThread", SUCCESS_OLD, call -> {
            toggle(thread(call.longParam("thread_id")), "collected_by", server.account(call), call.param("op"),
                    "已经收藏过了", "还没有收藏");
            return map();
        });
        server.api("/forum/addPost", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> thread = thread(call.longParam("thread_id"));
            writable(group(number(thread, "group_id")), account);
            if (call.param("content").trim().isEmpty() && call.param("photo_list").isEmpty()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "回复内容不能为空");
            }
            Map<String, Object> post = item(account);
            post.put("thread_id", thread.get("id"));
            post.put("content", call.param("content"));
            post.put("photos", photos(call.param("photo_list")));
            array(server.data, "forum_posts").add(post);
            return post(post, account, false, posts(thread));
        });
        server.api("/forum/commentBrowse", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> post = post(call.longParam("post_id"));
            List<Object> comments = new ArrayList<>();
            for (Map<String, Object> comment : array(server.data, "forum_comments")) {
                if (number(comment, "post_id") == number(post, "id")) {
                    comments.add(comment(comment));
                }
            }
            Map<String, Object> page = page(call, "list", comments);
            page.put("post", post(post, account, moderator(group(number(thread(number(post, "thread_id")), "group_id")), account), 0));
            return page;
        });
        server.api("/forum/addComment", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> post = post(call.longParam("post_id"));
            writable(group(number(thread(number(post, "thread_id")), "group_id")), account);
            if (call.param("content").trim().isEmpty()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "评论内容不能为空");
            }
            Map<String, Object> comment = item(account);
            comment.put("post_id", post.get("id"));
            comment.put("content", call.param("content"));
            array(server.data, "forum_comments").add(comment);
            return comment(comment);
        });
        server.api("/forum/deleteThread", SUCCESS_OLD, call -> remove("forum_threads", thread(call.longParam("thread_id")), call));
        server.api("/forum/deletePost", SUCCESS_OLD, call -> remove("forum_posts", post(call.longParam("post_id")), call));
        server.api("/forum/deleteComment", SUCCESS_OLD, call -> {
            Map<String, Object> comment = find("forum_comments", call.longParam("comment_id"), "评论不存在");
            return remove("forum_comments", comment, call);
        });
        server.api("/forum/extractThread", SUCCESS_OLD, call -> moderate(call, "is_good"));
        server.api("/forum/topThread", SUCCESS_OLD, call -> moderate(call, "is_top"));
        server.api("/forum/reportThread", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            thread(call.longParam("thread_id"));
            array(server.data, "forum_reports").add(map("thread_id", call.longParam("thread_id"), "reason_type",
                    call.param("reason_type"), "user_number", server.number(account)));
            return map();
        });
        server.api("/user/ban", SUCCESS_OLD, call -> {
            Map<String, Object> group = group(call.longParam("group_id"));
            ownModerator(group, call);
            numbers(group, "muted").add(call.longParam("user_id"));
            return map();
        });
        server.api("/user/unban", SUCCESS_OLD, call -> {
            Map<String, Object> group = group(call.longParam("group_id"));
            ownModerator(group, call);
            numbers(group, "muted").remove(call.longParam("user_id"));
            return map();
        });
        server.api("/teacher_center/updateDetailInfo", SUCCESS_OLD, call -> {
            Map<String, Object> user = StubServer.object(server.account(call), "user");
            Object nickname = ((Map<?, ?>) Json.parse(call.param("data").isEmpty() ? "{}" : call.param("data"))).get("nickname");
            if (nickname == null || nickname.toString().trim().isEmpty()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写昵称");
            }
            user.put("display_name", nickname.toString().trim());
            return map();
        });
        server.api("/user/avatar", SUCCESS_OLD, call -> {
            Map<String, Object> user = StubServer.object(server.account(call), "user");
            Map<?, ?> avatar = (Map<?, ?>) Json.parse(call.param("data").isEmpty() ? "{}" : call.param("data"));
            if (avatar.get("id") == null || server.uploaded.get(Long.valueOf(avatar.get("id").toString())) == null) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "头像图片不存在，请重新上传");
            }
            user.put("avatar", server.uploaded.get(Long.valueOf(avatar.get("id").toString())));
            return map();
        });
        server.api("/cert/show", SUCCESS_OLD, call -> {
            Map<String, Object> passed = map("is_certified", 0);
            for (Map<String, Object> identity : server.ofTeacher("identities", server.account(call))) {
                if (number(identity, "verify_status") == 1) {
                    passed = map("is_certified", 1, "idnumber", identity.get("idnumber"),
                            "holding_card_id", String.valueOf(identity.get("storage_id")));
                }
            }
            return map("data", passed);
        });
        server.api("/permission/moderation_request", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> group = group(call.longParam("group_id"));
            if (moderator(group, account)) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "你已经是这个圈子的版主了");
            }
            if (call.param("realname").trim().isEmpty() || call.param("id_card_number").trim().isEmpty()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写真实姓名和身份证号");
            }
            for (Map<String, Object> request : array(server.data, "forum_moderator_requests")) {
                if (number(request, "group_id") == number(group, "group_id") && number(request, "user_number") == server.number(account)) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "你已经申请过了，请等待审核");
                }
            }
            array(server.data, "forum_moderator_requests").add(map("group_id", group.get("group_id"),
                    "user_number", server.number(account), "realname", call.param("realname"),
                    "id_card_number", call.param("id_card_number"), "storage_id", call.param("storage_id"), "words", call.param("words")));
            return map();
        });
        server.api("/forum/myForum", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            List<Map<String, Object>> collected = collected(account);
            List<Map<String, Object>> released = released(account);
            return map("nickname", StubServer.object(account, "user").get("display_name"), "avatar",
                    StubServer.object(account, "user").get("avatar"), "experience", String.valueOf(released.size() * 5),
                    "jifen_rules", "http://m.tutor-platform.example/forum/rules",
                    "count", map("colleck_posts_num", collected.size(), "release_post_num", released.size()),
                    "collect_posts", views(collected, account), "release_posts", views(released, account));
        });
        server.api("/forum/collectList", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            return page(call, "list", views(collected(account), account));
        });
        server.api("/forum/releasePostsList", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            return page(call, "list", views(released(account), account));
        });
        server.api("/forum/messageList", SUCCESS_OLD, call -> {
            long me = server.number(server.account(call));
            List<Object> messages = new ArrayList<>();
            for (Map<String, Object> message : array(server.data, "forum_messages")) {
                if (number(message, "to") == me) {
                    messages.add(message);
                }
            }
            return page(call, "list", messages);
        });
        server.api("/message/setStatus", SUCCESS_OLD, call -> {
            long me = server.number(server.account(call));
            for (Map<String, Object> message : array(server.data, "forum_messages")) {
                if (number(message, "to") == me) {
                    message.put("is_read", (int) call.longParam("is_read"));
                }
            }
            return map();
        });
        server.api("/forum/removeMsg", SUCCESS_OLD, call -> {
            long me = server.number(server.account(call));
            array(server.data, "forum_messages").removeIf(message -> number(message, "to") == me
                    && (call.param("msg_ids").isEmpty() || number(message, "msg_id") == call.longParam("msg_ids")));
            return map();
        });
    }

    // ---- the state

    private Map<String, Object> group(long id) {
        return find("forum_groups", "group_id", id, "圈子不存在");
    }

    private Map<String, Object> thread(long id) {
        return find("forum_threads", id, "帖子不存在或已删除");
    }

    private Map<String, Object> post(long id) {
        return find("forum_posts", id, "回复不存在或已删除");
    }

    private Map<String, Object> find(String key, long id, String missing) {
        return find(key, "id", id, missing);
    }

    private Map<String, Object> find(String key, String idKey, long id, String missing) {
        for (Map<String, Object> item : array(server.data, key)) {
            if (number(item, idKey) == id) {
                return item;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, missing);
    }

    /** The group's threads (all groups' for null), latest first. */
    private List<Map<String, Object>> threads(Map<String, Object> group) {
        List<Map<String, Object>> threads = new ArrayList<>();
        for (Map<String, Object> thread : array(server.data, "forum_threads")) {
            if (group == null || number(thread, "group_id") == number(group, "group_id")) {
                threads.add(thread);
            }
        }
        threads.sort(Comparator.comparing((Map<String, Object> t) -> String.valueOf(t.get("create_time"))).reversed());
        return threads;
    }

    private List<Map<String, Object>> collected(Map<String, Object> account) {
        List<Map<String, Object>> collected = new ArrayList<>();
        for (Map<String, Object> thread : threads(null)) {
            if (numbers(thread, "collected_by").contains(server.number(account))) {
                collected.add(thread);
            }
        }
        return collected;
    }

    private List<Map<String, Object>> released(Map<String, Object> account) {
        List<Map<String, Object>> released = new ArrayList<>();
        for (Map<String, Object> thread : threads(null)) {
            if (mine(thread, account)) {
                released.add(thread);
            }
        }
        return released;
    }

    /** A new thread, post or comment by the account, with the next id and the time now. */
    private Map<String, Object> item(Map<String, Object> account) {
        return map("id", 8000000 + (++server.lastId), "user_number", server.number(account),
                "create_time", LocalDateTime.now().format(TIME));
    }

    /** Only a member with a nickname, who is not muted in the group, may write there. */
    private void writable(Map<String, Object> group, Map<String, Object> account) {
        if (String.valueOf(StubServer.object(account, "user").getOrDefault("display_name", "")).trim().isEmpty()) {
            throw new StubServer.Refusal(ACCOUNT_INCOMPLETE, "请先完善昵称和头像");
        }
        if (numbers(group, "muted").contains(server.number(account))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "你已被禁言，暂时不能发言");
        }
        if (!numbers(group, "members").contains(server.number(account))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "加入圈子后才能发言");
        }
    }

    private boolean moderator(Map<String, Object> group, Map<String, Object> account) {
        return numbers(group, "moderators").contains(server.number(account));
    }

    private void ownModerator(Map<String, Object> group, StubServer.Call call) {
        if (!moderator(group, server.account(call))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "只有版主才能这样做");
        }
    }

    private boolean mine(Map<String, Object> item, Map<String, Object> account) {
        return number(item, "user_number") == server.number(account);
    }

    /** Deletes a thread, post or comment: its author, or a moderator of its group. */
    private Object remove(String key, Map<String, Object> item, StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> thread = item;
        if (item.containsKey("post_id")) {
            thread = thread(number(post(number(item, "post_id")), "thread_id"));
        } else if (item.containsKey("thread_id")) {
            thread = thread(number(item, "thread_id"));
        }
        if (!mine(item, account) && !moderator(group(number(thread, "group_id")), account)) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "只能删除自己发表的内容");
        }
        array(server.data, key).remove(item);
        return map();
    }

    /** Features or pins a thread (op 1) or takes it back (op 0): moderators only. */
    private Object moderate(StubServer.Call call, String flag) {
        Map<String, Object> thread = thread(call.longParam("thread_id"));
        ownModerator(group(number(thread, "group_id")), call);
        thread.put(flag, (int) call.longParam("op"));
        return map();
    }

    /** Adds (op 1) or takes back (op 0) the account's like or bookmark. */
    private void toggle(Map<String, Object> item, String key, Map<String, Object> account, String op, String already, String not) {
        List<Long> by = numbers(item, key);
        if ("1".equals(op) ? by.contains(server.number(account)) : !by.contains(server.number(account))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "1".equals(op) ? already : not);
        }
        if ("1".equals(op)) {
            by.add(server.number(account));
        } else {
            by.remove(server.number(account));
        }
    }

    // ---- the views that the forum's models read

    private Map<String, Object> group(Map<String, Object> group, Map<String, Object> account) {
        long me = server.number(account);
        Map<String, Object> checkIns = StubServer.object(group, "check_ins");
        return map("group_id", group.get("group_id"), "name", group.get("name"), "avatar", group.get("avatar"),
                "brief", group.get("brief"), "members", numbers(group, "members").size(), "threads", threads(group).size(),
                "is_join", numbers(group, "members").contains(me) ? 1 : 0, "is_hot", group.get("is_hot"),
                "create_time", group.get("create_time"), "rank_url", "http://m.tutor-platform.example/forum/rank/" + group.get("group_id"),
                "profile_url", "http://m.tutor-platform.example/forum/group/" + group.get("group_id"),
                "share_url", "http://m.tutor-platform.example/forum/group/" + group.get("group_id"),
                "check_in", map("count", checkIns.size(), "today", LocalDate.now().toString().equals(checkIns.get(String.valueOf(me)))));
    }

    private List<Object> views(List<Map<String, Object>> threads, Map<String, Object> account) {
        List<Object> views = new ArrayList<>();
        for (Map<String, Object> thread : threads) {
            views.add(view(thread, account));
        }
        return views;
    }

    private Map<String, Object> view(Map<String, Object> thread, Map<String, Object> account) {
        Map<String, Object> group = group(number(thread, "group_id"));
        Map<String, Object> view = author(thread);
        view.putAll(map("id", thread.get("id"), "name", thread.get("name"), "summary", summary(thread),
                "group_id", group.get("group_id"), "group_name", group.get("name"),
                "url", "http://m.tutor-platform.example/forum/thread/" + thread.get("id"),
                "create_time", thread.get("create_time"), "update_time", thread.get("create_time"),
                "time_tip", thread.get("create_time"), "is_top", flag(thread, "is_top") ? 1 : 0,
                "is_good", flag(thread, "is_good") ? 1 : 0, "is_new", 0,
                "is_praise", numbers(thread, "praised_by").contains(server.number(account)) ? 1 : 0,
                "is_collected", numbers(thread, "collected_by").contains(server.number(account)) ? 1 : 0,
                "is_delete", 0, "is_baned", numbers(group, "muted").contains(number(thread, "user_number")) ? 1 : 0,
                "post_count", posts(thread), "praise_count", count(thread, "praised_by"), "photos", thread.get("photos")));
        return view;
    }

    private Map<String, Object> post(Map<String, Object> post, Map<String, Object> account, boolean admin, int floor) {
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> comment : array(server.data, "forum_comments")) {
            if (number(comment, "post_id") == number(post, "id")) {
                comments.add(comment(comment));
            }
        }
        Map<String, Object> view = author(post);
        view.putAll(map("id", post.get("id"), "thread_id", post.get("thread_id"), "content", post.get("content"),
                "floor", floor, "time_tip", post.get("create_time"), "is_owner", mine(post, account) ? 1 : 0,
                "is_admin", admin, "is_praise", numbers(post, "praised_by").contains(server.number(account)),
                "praise_count", count(post, "praised_by"), "comments_number", comments.size(),
                "comments", map("list", comments, "page", 1, "has_more", false), "photos", post.get("photos")));
        return view;
    }

    private Map<String, Object> comment(Map<String, Object> comment) {
        Map<String, Object> view = author(comment);
        view.putAll(map("comment_id", comment.get("id"), "post_id", comment.get("post_id"), "content", comment.get("content")));
        return view;
    }

    /** Who wrote it: a seeded account or another forum user. */
    private Map<String, Object> author(Map<String, Object> item) {
        long number = number(item, "user_number");
        String name = String.valueOf(number);
        String avatar = "";
        for (Map<String, Object> account : array(server.data, "accounts")) {
            if (server.number(account) == number) {
                name = String.valueOf(StubServer.object(account, "user").get("display_name"));
            }
        }
        for (Map<String, Object> user : array(server.data, "forum_users")) {
            if (number(user, "number") == number) {
                name = String.valueOf(user.get("name"));
                avatar = String.valueOf(user.get("avatar"));
            }
        }
        return map("user_id", number, "user_number", number, "user_name", name, "user_role", 0, "avatar", avatar,
                "homepage", "http://m.tutor-platform.example/forum/user/" + number);
    }

    /** The uploads (storage ids, comma-separated) that a thread or reply shows. */
    private List<Object> photos(String ids) {
        List<Object> photos = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.isEmpty()) {
                String url = id.matches("\\d+") ? server.uploaded.get(Long.valueOf(id)) : null;
                if (url == null) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "图片不存在，请重新上传");
                }
                photos.add(map("id", id, "url", url));
            }
        }
        return photos;
    }

    private int posts(Map<String, Object> thread) {
        int count = 0;
        for (Map<String, Object> post : array(server.data, "forum_posts")) {
            if (number(post, "thread_id") == number(thread, "id")) {
                count++;
            }
        }
        return count;
    }

    private static String summary(Map<String, Object> thread) {
        String content = String.valueOf(thread.get("content"));
        return content.length() > 60 ? content.substring(0, 60) : content;
    }

    /** One page of a forum list (page from 1, 20 a page): the list under its tag, has_more and the next page. */
    private static Map<String, Object> page(StubServer.Call call, String tag, List<?> all) {
        Map<String, Object> page = StubServer.page(call, all);
        Map<?, ?> pager = (Map<?, ?>) page.get("pager");
        return map(tag, page.get("items"), "has_more", Boolean.TRUE.equals(pager.get("has_more")) ? 1 : 0,
                "page", pager.get("next_page"), "total_number", all.size());
    }

    private static boolean flag(Map<String, Object> item, String key) {
        return item.get(key) instanceof Number && ((Number) item.get(key)).intValue() == 1;
    }

    private static int count(Map<String, Object> item, String key) {
        return numbers(item, key).size();
    }

    private static long number(Map<String, Object> item, String key) {
        Object value = item.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /** A list of user numbers in the item, created on first use; kept as longs. */
    @SuppressWarnings("unchecked")
    private static List<Long> numbers(Map<String, Object> item, String key) {
        List<Object> raw = (List<Object>) item.computeIfAbsent(key, k -> new ArrayList<>());
        for (int i = 0; i < raw.size(); i++) {
            raw.set(i, ((Number) raw.get(i)).longValue());
        }
        return (List<Long>) (List<?>) raw;
    }
}
