package stubs.server;

import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;

/**
 * Stand-in of the IM server (hermes), a stub named in the README: its HTTP routes (polling, sending,
 * older messages) and its web socket (ws://test-im-proxy.example, port 80 like the HTTP hosts),
 * served by the Java-WebSocket library. Port 80 of the stand-in's address is a front that hands a
 * web socket upgrade to that server and every other connection to the HTTP server, which listens
 * on a port of its own. The socket speaks the frames of hermes' socket engine: session_record
 * (answered session_record_res), heart_beat, message_pull_req and message_send_req (answered
 * *_res with the HTTP route's answer, so that the state has one thread), and message_new, pushed
 * to the receiver's connections when a message for it is stored.
 *
 * Messages (data "im_messages") have increasing numeric ids; a pull gives the owner's one-to-one
 * messages past its last id and a group's past that group's last id. A student's side is played
 * by the route /stand-in/im/send (sender: a seeded student, receiver: the teacher, content; or
 * group_id: a group of which the student is a member, unless muted), the platform's commands by
 * /stand-in/im/command (receiver, payload).
 */
final class ImRoutes {

    static final int CHAT = 0;
    static final int TEACHER = 0;
    static final int STUDENT = 2;

    private static Front front;
    private static ImSocket socket;

    private final StubServer server;
    /** Per IM session, the last message id at its log-on (the token's time): a new device starts from there. */
    private final Map<String, Long> firstPolls = new HashMap<>();

    ImRoutes(StubServer server) {
        this.server = server;
        server.sdk("/hermes/polling", this::polling);
        server.sdk("/hermes/sendMsg", call -> send(server.imAccount(call), call));
        server.sdk("/stand-in/im/send", this::studentSends);
        // the platform's command to a teacher's app (a CMD message of the system user), e.g. the forum's unread count
        server.sdk("/stand-in/im/command", call -> {
            person(call.longParam("receiver"));
            Map<String, Object> message = store(Map.of("sender", String.valueOf(StubServer.object(StubServer.object(server.data, "im"), "sys_users").get("sys")),
                    "sender_r", "100", "receiver", call.param("receiver"), "receiver_r", String.valueOf(TEACHER), "msg_t", "7",
                    "body", Json.write(map("payload", Json.parse(call.param("payload"))))));
            return map("msg_id", message.get("msg_id"));
        });
        server.sdk("/hermes/getMsg", this::olderMessages);
        // a message's picture or sound (engine/NetworkUtil: the IM host's storage/...), kept and served back by its URL
        server.sdk("hermes/storage/uploadImage", call -> upload(call, "jpg"));
        server.sdk("hermes/storage/uploadAudio", call -> upload(call, "amr"));
        server.sdk("/hermes/getUserInfo", call -> {
            server.imAccount(call);
            return imUser(person(call.longParam("user_number")));
        });
        server.sdk("/hermes/getUserOnlineStatus", call -> {
            server.imAccount(call);
            person(call.longParam("user_number"));
            return map("status", 0);
        });
        // a group as its member sees it: the group, the member's own message and do-not-disturb settings
        server.sdk("/hermes/getGroupProfile", call -> {
            Map<String, Object> group = group(call);
            Map<String, Object> member = member(group, server.number(server.imAccount(call)), TEACHER);
            Map<String, Object> profile = new HashMap<>(group);
            profile.remove("members");
            profile.put("member_count", array(group, "members").size());
            profile.put("msg_status", member.get("msg_status"));
            profile.put("push_status", member.get("push_status"));
            profile.put("can_leave", number(member.get("is_admin")) == 2 ? 0 : 1);
            profile.put("can_dismiss", number(member.get("is_admin")) == 2 ? 1 : 0);
            return profile;
        });
        server.api("/im/getInfo", StubServer.SUCCESS_OLD, this::chatUserInfo);
        server.api("/message/teacherSystem", StubServer.SUCCESS_OLD, this::systemNotices);
        // the push service's reports of a push received or opened (BJTPushApi)
        server.api("/push/open", StubServer.SUCCESS_OLD, call -> {
            server.account(call);
            if (!(server.data.get("push_reports") instanceof List)) {
                server.data.put("push_reports", new ArrayList<>());
            }
            array(server.data, "push_reports").add(map("type", call.param("type"), "cc", call.param("cc"),
                    "push_channel", call.param("push_channel")));
            return null;
        });
        // a student's profile (ContactDetailsApi) and the teacher's blacklist
        server.api("/v1/im/student_contact_detail", StubServer.SUCCESS_V1, this::studentDetail);
        server.sdk("/hermes/addBlack", call -> {
            Map<String, Object> account = server.imAccount(call);
            person(call.longParam("user_number"));
            if (!blocked(server.number(account), call.longParam("user_number"))) {
                blacklist().add(map("teacher", server.number(account), "user_number", call.longParam("user_number"),
                        "user_role", call.longParam("user_role")));
            }
            return null;
        });
        server.sdk("/hermes/removeBlack", call -> {
            long owner = server.number(server.imAccount(call));
            blacklist().removeIf(black -> number(black.get("teacher")) == owner && number(black.get("user_number")) == call.longParam("user_number"));
            return null;
        });
        // quick replies (QuickReplyApi): 150 characters at most, 2 without VIP and 10 with it
        server.sdk("/hermes/getQuickResponseList", call -> map("vip_level", vipLevel(server.imAccount(call)),
                "list", server.ofTeacher("quick_replies", server.imAccount(call))));
        server.sdk("/hermes/addQuickResponse", this::addQuickReply);
        server.sdk("/hermes/updateQuickResponse", call -> {
            Map<String, Object> reply = reply(call, "quick_replies", "快捷回复不存在");
            reply.put("content", content(call));
            return map("id", reply.get("id"));
        });
        server.sdk("/hermes/deleteQuickResponse", call -> {
            array(server.data, "quick_replies").remove(reply(call, "quick_replies", "快捷回复不存在"));
            return map("id", call.longParam("id"));
        });
        // automatic replies (AutoReplySettingActivity): the texts, which one is chosen, and whether it is on
        server.sdk("/hermes/getAutoResponseList", call -> {
            Map<String, Object> setting = autoReplySetting(server.number(server.imAccount(call)));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> reply : server.ofTeacher("auto_replies", server.imAccount(call))) {
                list.add(map("id", reply.get("id"), "content", reply.get("content"), "selected", number(reply.get("id")) == number(setting.get("selected"))));
            }
            return map("setting", map("enable", setting.get("enable")), "list", list);
        });
        server.sdk("/hermes/addAutoResponse", call -> {
            Map<String, Object> account = server.imAccount(call);
            if (server.ofTeacher("auto_replies", account).size() >= (vipLevel(account) == 0 ? 2 : 5)) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "自动回复已达上限");
            }
            Map<String, Object> reply = map("id", ++server.lastId, "teacher", server.number(account), "content", content(call));
            array(server.data, "auto_replies").add(reply);
            return map("id", reply.get("id"));
        });
        server.sdk("/hermes/updateAutoResponse", call -> {
            Map<String, Object> reply = reply(call, "auto_replies", "自动回复不存在");
            reply.put("content", content(call));
            return map("id", reply.get("id"));
        });
        server.sdk("/hermes/deleteAutoResponse", call -> {
            array(server.data, "auto_replies").remove(reply(call, "auto_replies", "自动回复不存在"));
            return null;
        });
        server.sdk("/hermes/setAutoResponseEnable", call -> {
            autoReplySetting(server.number(server.imAccount(call))).put("enable", call.longParam("enable") == 1);
            return null;
        });
        server.sdk("/hermes/setAutoResponse", call -> {
            autoReplySetting(server.number(server.imAccount(call))).put("selected", reply(call, "auto_replies", "自动回复不存在").get("id"));
            return null;
        });
        // the teacher's remark on a contact: its name (the IM's own) and its description (StudentRemarkApi)
        server.sdk("/hermes/setRemarkName", call -> {
            Map<String, Object> remark = remark(call);
            remark.put("remark_name", call.param("remark_name").trim());
            String name = String.valueOf(remark.get("remark_name"));
            return map("remark_header", name.isEmpty() ? "" : name.substring(0, 1));
        });
        server.sdk("/hermes/setRemarkDesc", call -> {
            remark(call).put("remark_desc", call.param("remark_desc"));
            return map("remark_desc", remark(call).get("remark_desc"));
        });
        server.sdk("/hermes/getRemarkDesc", call -> map("remark_desc", remark(call).get("remark_desc")));
        // whether the teacher may call the student: one of their own students with a mobile
        server.api("/v1/foundation/mobileable/get", StubServer.SUCCESS_V1, call -> {
            Map<String, Object> person = person(call.longParam("user_number"));
            return number(person.get("teacher")) == server.number(server.account(call)) && !String.valueOf(person.get("mobile")).isEmpty();
        });
    }

    private Object upload(StubServer.Call call, String extension) {
        server.imAccount(call);
        byte[] bytes = call.files.get("attachment");
        if (bytes == null || bytes.length == 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "文件不能为空");
        }
        return map("id", ++server.lastId, "url", server.keep(bytes, extension));
    }

    List<Map<String, Object>> blacklist() {
        if (!(server.data.get("im_black") instanceof List)) {
            server.data.put("im_black", new ArrayList<>());
        }
        return array(server.data, "im_black");
    }

    /** Whether the teacher has blacklisted the user. */
    boolean blocked(long teacher, long user) {
        for (Map<String, Object> black : blacklist()) {
            if (number(black.get("teacher")) == teacher && number(black.get("user_number")) == user) {
                return true;
            }
        }
        return false;
    }

    private Object studentDetail(StubServer.Call call) {
        long owner = server.number(server.account(call));
        Map<String, Object> person = person(call.longParam("user_number"));
        Map<String, Object> remark = remark(owner, call.longParam("user_number"));
        return map("im", map("remark_name", remark.get("remark_name"), "remark_desc", remark.get("remark_desc"), "is_black", blocked(owner, call.longParam("user_number")) ? 1 : 0),
                "student", map("number", person.get("number"), "display_name", person.get("name"), "avatar_url_mobile", person.get("avatar"),
                        "prefer_string", "", "home_url", "http://m.tutor-platform.example/x/" + person.get("number")));
    }

    /** The teacher's auto reply setting (enable, selected id), made off when there is none. */
    Map<String, Object> autoReplySetting(long teacher) {
        for (Map<String, Object> setting : array(server.data, "auto_reply_settings")) {
            if (number(setting.get("teacher")) == teacher) {
                return setting;
            }
        }
        Map<String, Object> setting = map("teacher", teacher, "enable", false, "selected", 0);
        array(server.data, "auto_reply_settings").add(setting);
        return setting;
    }

    /** The caller's reply of the list under key (quick or auto replies) that has the call's id. */
    private Map<String, Object> reply(StubServer.Call call, String key, String missing) {
        for (Map<String, Object> reply : server.ofTeacher(key, server.imAccount(call))) {
            if (number(reply.get("id")) == call.longParam("id")) {
                return reply;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, missing);
    }

    /** The IM owner's remark on the contact user_number (made empty when there is none). */
    private Map<String, Object> remark(StubServer.Call call) {
        long owner = server.number(server.imAccount(call));
        return remark(owner, number(person(call.longParam("user_number")).get("number")));
    }

    Map<String, Object> remark(long owner, long user) {
        if (!(server.data.get("im_remarks") instanceof List)) {
            server.data.put("im_remarks", new ArrayList<>());
        }
        for (Map<String, Object> remark : array(server.data, "im_remarks")) {
            if (number(remark.get("teacher")) == owner && number(remark.get("user_number")) == user) {
                return remark;
            }
        }
        Map<String, Object> remark = map("teacher", owner, "user_number", user, "remark_name", "", "remark_desc", "");
        array(server.data, "im_remarks").add(remark);
        return remark;
    }

    private static int vipLevel(Map<String, Object> account) {
        Object level = StubServer.object(account, "user").get("vip_level");
        return level == null ? 0 : ((Number) level).intValue();
    }

    private static String content(StubServer.Call call) {
        String content = call.param("content").trim();
        if (content.isEmpty() || content.length() > 150) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, content.isEmpty() ? "回复内容不能为空" : "回复内容不能超过150字");
        }
        return content;
    }

    private Object addQuickReply(StubServer.Call call) {
        Map<String, Object> account = server.imAccount(call);
        int count = server.ofTeacher("quick_replies", account).size();
        if (count >= (vipLevel(account) == 0 ? 2 : 10)) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "快捷回复已达上限");
        }
        Map<String, Object> reply = map("id", ++server.lastId, "teacher", server.number(account), "user_number", server.number(account),
                "user_role", TEACHER, "content", content(call), "create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        if (!(server.data.get("quick_replies") instanceof List)) {
            server.data.put("quick_replies", new ArrayList<>());
        }
        array(server.data, "quick_replies").add(reply);
        return map("id", reply.get("id"), "count", count + 1, "vip_level", vipLevel(account));
    }

    /** A seeded student or account by number; refused when there is none. */
    Map<String, Object> person(long number) {
        for (Map<String, Object> student : array(server.data, "students")) {
            if (number(student.get("number")) == number) {
                return map("number", number, "role", STUDENT, "name", student.get("display_name"),
                        "avatar", student.get("avatar"), "mobile", student.get("mobile"), "teacher", student.get("teacher"));
            }
        }
        for (Map<String, Object> account : array(server.data, "accounts")) {
            if (server.number(account) == number) {
                Map<String, Object> user = StubServer.object(account, "user");
                return map("number", number, "role", TEACHER, "name", user.get("display_name"), "avatar", user.get("avatar"),
                        "mobile", account.get("mobile"), "teacher", number);
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "用户不存在");
    }

    private static Map<String, Object> imUser(Map<String, Object> person) {
        String name = String.valueOf(person.get("name"));
        return map("user_number", person.get("number"), "user_role", person.get("role"), "user_name", name,
                "avatar", person.get("avatar"), "name_header", name.isEmpty() ? "" : name.substring(0, 1));
    }

    /** The chat's peer as the chat's top bar reads it (user_role: 0 a student, 1 a teacher). */
    private Object chatUserInfo(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> person = person(call.longParam("user_number"));
        boolean mine = number(person.get("teacher")) == server.number(account);
        return map("user_number", String.valueOf(person.get("number")), "user_name", person.get("name"),
                "avatar", person.get("avatar"), "mobile", mine ? person.get("mobile") : "",
                "user_role", number(person.get("role")) == STUDENT ? 0 : 1, "is_visitor", !mine,
                "can_subscribe", mine, "can_fast_subscribe", false,
                "url", "http://m.tutor-platform.example/x/" + person.get("number"));
    }

    /** The secretary's notices to the teacher, latest first, 20 a page below the msg_id eid. */
    private Object systemNotices(StubServer.Call call) {
        List<Map<String, Object>> notices = server.ofTeacher("system_notices", server.account(call));
        notices.sort((a, b) -> Long.compare(number(b.get("msg_id")), number(a.get("msg_id"))));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> notice : notices) {
            if ((call.longParam("eid") == 0 || number(notice.get("msg_id")) < call.longParam("eid")) && page.size() < 20) {
                page.add(notice);
            }
        }
        boolean more = !page.isEmpty() && number(notices.get(notices.size() - 1).get("msg_id")) < number(((Map<?, ?>) page.get(page.size() - 1)).get("msg_id"));
        return map("list", page, "has_more", more ? 1 : 0, "next_cursor", "");
    }

    /** Up to 20 messages of a chat (user_number and user_role, or group_id) below max_msg_id, by id. */
    private Object olderMessages(StubServer.Call call) {
        long owner = server.number(server.imAccount(call));
        long below = call.param("max_msg_id").isEmpty() || id(call.param("max_msg_id")) == 0 ? Long.MAX_VALUE : id(call.param("max_msg_id"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> message : messages()) {
            boolean chat = call.longParam("group_id") > 0
                    ? number(message.get("chat_t")) != CHAT && number(message.get("receiver")) == call.longParam("group_id")
                    : number(message.get("chat_t")) == CHAT && (is(message, "sender", owner, TEACHER)
                    && is(message, "receiver", call.longParam("user_number"), (int) call.longParam("user_role"))
                    || is(message, "receiver", owner, TEACHER) && is(message, "sender", call.longParam("user_number"), (int) call.longParam("user_role")));
            if (chat && id(message.get("msg_id")) < below) {
                found.add(message);
            }
        }
        int from = Math.max(0, found.size() - 20);
        return map("msgs", new ArrayList<>(found.subList(from, found.size())), "ops", List.of(0), "has_more", from > 0 ? 1 : 0);
    }

    // ---- the front of port 80 and the web socket server

    /**
     * The HTTP server of the stand-in, on a port of its own behind the front of address:port, which
     * also hands web socket upgrades to the IM socket. The front and socket of an earlier start in
     * this process (under Robolectric, of another class loader) let go of the port first.
     */
    static synchronized HttpServer serve(InetAddress address, int port) throws IOException {
        Object earlier = System.getProperties().get(ImRoutes.class.getName());
        if (earlier instanceof AutoCloseable) {
            try {
                ((AutoCloseable) earlier).close();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 0), 0);
        ImSocket started = new ImSocket(new InetSocketAddress(address, 0));
        started.start();
        try {
            started.started.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        ServerSocket listening = new ServerSocket();
        listening.setReuseAddress(true);
        listening.bind(new InetSocketAddress(address, port), 50);
        socket = started;
        front = new Front(listening, new InetSocketAddress(address, http.getAddress().getPort()));
        front.start();
        System.getProperties().put(ImRoutes.class.getName(), (AutoCloseable) () -> {
            listening.close();
            started.stop(1000);
        });
        return http;
    }

    /** Accepts on port 80 and pipes each connection to the IM socket or to the HTTP server. */
    private static final class Front extends Thread {
        final ServerSocket listening;
        final InetSocketAddress http;

        Front(ServerSocket listening, InetSocketAddress http) {
            super("stand-in front");
            this.listening = listening;
            this.http = http;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Socket client = listening.accept();
                    Thread pipe = new Thread(() -> pipe(client), "stand-in pipe");
                    pipe.setDaemon(true);
                    pipe.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        private void pipe(Socket client) {
            try (client) {
                client.setTcpNoDelay(true);
                InputStream in = new BufferedInputStream(client.getInputStream());
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int last4 = 0;
                for (int next; last4 != 0x0d0a0d0a && (next = in.read()) >= 0; ) {
                    head.write(next);
                    last4 = (last4 << 8) | next;
                }
                byte[] bytes = head.toByteArray();
                boolean upgrade = new String(bytes, StandardCharsets.ISO_8859_1).toLowerCase().contains("upgrade: websocket");
                try (Socket backend = new Socket()) {
                    backend.setTcpNoDelay(true);
                    backend.connect(upgrade ? new InetSocketAddress(http.getAddress(), socket.getPort()) : http);
                    backend.getOutputStream().write(bytes);
                    Thread back = new Thread(() -> copy(backend, client), "stand-in pipe back");
                    back.setDaemon(true);
                    back.start();
                    copy(in, backend);
                    back.join();
                }
            } catch (IOException | InterruptedException e) {
                // the connection ended
            }
        }

        private static void copy(Socket from, Socket to) {
            try {
                copy(from.getInputStream(), to);
            } catch (IOException e) {
                // the connection ended
            }
        }

        private static void copy(InputStream from, Socket to) {
            try {
                OutputStream out = to.getOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = from.read(buffer)) >= 0; ) {
                    out.write(buffer, 0, read);
                    out.flush();
                }
                to.shutdownOutput();
            } catch (IOException e) {
                // the connection ended
            }
        }
    }

    /** The IM socket: one connection a device, named by its session_record. */
    private static final class ImSocket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        ImSocket(InetSocketAddress address) {
            super(address);
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket connection, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket connection, Exception e) {
            if (connection == null) {
                e.printStackTrace();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onMessage(WebSocket connection, String text) {
            Map<String, Object> frame = (Map<String, Object>) Json.parse(text);
            String type = String.valueOf(frame.get("message_type"));
            String user = frame.get("user_number") + "/" + frame.get("user_role");
            if ("session_record".equals(type)) {
                // the engine's token: MD5 of the device, "Hermes", the user's number and role
                if (md5(frame.get("device") + "Hermes" + frame.get("user_number") + frame.get("user_role")).equals(frame.get("token"))) {
                    connection.setAttachment(user);
                    connection.send(Json.write(map("message_type", "session_record_res")));
                } else {
                    connection.close();
                }
            } else if (user.equals(connection.getAttachment()) && ("message_pull_req".equals(type) || "message_send_req".equals(type))) {
                String path = "message_pull_req".equals(type) ? "/hermes/polling" : "/hermes/sendMsg";
                connection.send(Json.write(map("message_type", type.replace("_req", "_res"), "sign", frame.get("sign"),
                        "response", forward(path, String.valueOf(frame.get("param"))))));
            }
        }

        /** Tells the user's connections that a message waits for them. */
        void tell(String user) {
            for (WebSocket connection : getConnections()) {
                if (user.equals(connection.getAttachment())) {
                    connection.send(Json.write(map("message_type", "message_new", "response", "")));
                }
            }
        }
    }

    /** A call of the socket handled by the stand-in's HTTP route, whose answer it gives. */
    private static String forward(String path, String form) {
        try {
            HttpURLConnection call = (HttpURLConnection) new URL("http", front.http.getHostString(), front.http.getPort(), path).openConnection();
            call.setDoOutput(true);
            call.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            call.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream answer = call.getResponseCode() < 400 ? call.getInputStream() : call.getErrorStream()) {
                return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return Json.write(map("code", 500, "msg", String.valueOf(e.getMessage())));
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- groups (data "im_groups", each with its "members": user_number, user_role, is_admin 2 owner / 1 administrator / 0)

    /** The group of the call's group_id, of which the caller's IM account is a member. */
    Map<String, Object> group(StubServer.Call call) {
        Map<String, Object> group = group(call.longParam("group_id"));
        member(group, server.number(server.imAccount(call)), TEACHER);
        return group;
    }

    Map<String, Object> group(long id) {
        for (Map<String, Object> group : array(server.data, "im_groups")) {
            if (number(group.get("group_id")) == id) {
                return group;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "群不存在");
    }

    /** The group's member who writes in it; refused while muted (forbid_status 1). */
    static void speaker(Map<String, Object> group, long user, long role) {
        if (number(member(group, user, role).getOrDefault("forbid_status", 0)) == 1) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "你已被禁言");
        }
    }

    /** Whether the teacher is a member of the group (false once it is disbanded). */
    private boolean inGroup(long groupId, long teacher) {
        for (Map<String, Object> group : array(server.data, "im_groups")) {
            for (Map<String, Object> member : array(group, "members")) {
                if (number(group.get("group_id")) == groupId && number(member.get("user_number")) == teacher
                        && number(member.get("user_role")) == TEACHER) {
                    return true;
                }
            }
        }
        return false;
    }

    static Map<String, Object> member(Map<String, Object> group, long user, long role) {
        for (Map<String, Object> member : array(group, "members")) {
            if (number(member.get("user_number")) == user && number(member.get("user_role")) == role) {
                return member;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "不是群成员");
    }

    // ---- messages

    List<Map<String, Object>> messages() {
        if (!(server.data.get("im_messages") instanceof List)) {
            server.data.put("im_messages", new ArrayList<>());
        }
        return array(server.data, "im_messages");
    }

    private long newestId() {
        return newestId(Long.MAX_VALUE);
    }

    /** The newest id of the messages stored before the time. */
    private long newestId(long before) {
        long newest = 0;
        for (Map<String, Object> message : messages()) {
            if (number(message.get("create_at")) < before) {
                newest = Math.max(newest, id(message.get("msg_id")));
            }
        }
        return newest;
    }

    private static long id(Object msgId) {
        return (long) Double.parseDouble(String.valueOf(msgId).isEmpty() ? "0" : String.valueOf(msgId));
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(String.valueOf(value));
    }

    private static boolean is(Map<String, Object> message, String side, long number, int role) {
        return number(message.get(side)) == number && number(message.get(side + "_r")) == role;
    }

    /**
     * What came for the owner: its one-to-one messages past user_last_msg_id (for a device with none,
     * past those stored before its log-on: older ones load per chat) and each of its groups' past the id given for it
     * in groups_last_msg_id ("group:id,..."; a group not given, past its log-on), less
     * exclude_msg_ids, by id.
     */
    private Object polling(StubServer.Call call) {
        Map<String, Object> account = server.imAccount(call);
        long owner = server.number(account);
        long first = firstPolls.computeIfAbsent(call.param("auth_token"), token -> newestId(Long.parseLong(token.split("-")[1], 36)));
        long last = Math.max(id(call.param("user_last_msg_id")), first);
        Map<Long, Long> groups = new HashMap<>();
        for (String pair : call.param("groups_last_msg_id").split(",")) {
            if (pair.contains(":")) {
                groups.put(number(pair.split(":")[0]), id(pair.split(":")[1]));
            }
        }
        List<String> excluded = Arrays.asList(call.param("exclude_msg_ids").split(","));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> message : messages()) {
            long id = id(message.get("msg_id"));
            boolean mine = number(message.get("chat_t")) == CHAT
                    ? id > last && (is(message, "receiver", owner, TEACHER) || is(message, "sender", owner, TEACHER))
                    : id > groups.getOrDefault(number(message.get("receiver")), first) && inGroup(number(message.get("receiver")), owner);
            if (mine && !excluded.contains(String.valueOf(message.get("msg_id")))) {
                found.add(message);
            }
        }
        return map("msgs", found, "ops", List.of(0), "has_more", 0);
    }

    /**
     * Stores a message of the account (sent again with the same sign, it is the one stored) and
     * tells its receiver.
     */
    private Object send(Map<String, Object> account, StubServer.Call call) {
        if (call.longParam("sender") != server.number(account) || call.longParam("sender_r") != TEACHER) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "发送者不是当前用户");
        }
        if (call.longParam("chat_t") == CHAT && blocked(server.number(account), call.longParam("receiver"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "对方在你的黑名单中，请先移出黑名单");
        }
        if (call.longParam("chat_t") != CHAT) {
            speaker(group(call.longParam("receiver")), server.number(account), TEACHER);
        }
        Map<String, Object> message = store(call.params);
        return map("msg_id", message.get("msg_id"), "create_at", message.get("create_at"));
    }

    Map<String, Object> store(Map<String, String> params) {
        for (Map<String, Object> message : messages()) {
            if (!params.getOrDefault("sign", "").isEmpty() && params.get("sign").equals(message.get("sign"))
                    && String.valueOf(message.get("sender")).equals(params.get("sender"))) {
                return message;
            }
        }
        long next = newestId() + 1;
        Map<String, Object> message = map("msg_id", String.valueOf(next), "sender", number(params.get("sender")),
                "sender_r", number(params.get("sender_r")), "receiver", number(params.get("receiver")),
                "receiver_r", number(params.get("receiver_r")), "chat_t", number(params.getOrDefault("chat_t", "0")),
                "msg_t", number(params.getOrDefault("msg_t", "0")), "body", params.get("body"), "ext", params.get("ext"),
                "create_at", System.currentTimeMillis(), "sign", params.getOrDefault("sign", ""));
        messages().add(message);
        if (socket != null && number(message.get("chat_t")) == CHAT) {
            socket.tell(message.get("receiver") + "/" + message.get("receiver_r"));
        } else if (socket != null) {
            // a group's message is told to its members but the sender
            for (Map<String, Object> member : array(group(number(message.get("receiver"))), "members")) {
                if (!is(message, "sender", number(member.get("user_number")), (int) number(member.get("user_role")))) {
                    socket.tell(member.get("user_number") + "/" + member.get("user_role"));
                }
            }
        }
        return message;
    }

    /** A seeded student writes to their teacher (the student's phone, played by the stand-in). */
    private Object studentSends(StubServer.Call call) {
        // in a group of which the student is a member
        if (call.longParam("group_id") > 0) {
            speaker(group(call.longParam("group_id")), call.longParam("sender"), STUDENT);
            return map("msg_id", store(Map.of("sender", call.param("sender"), "sender_r", String.valueOf(STUDENT), "receiver", call.param("group_id"),
                    "receiver_r", "-1", "chat_t", "1", "body", Json.write(map("content", call.param("content"))))).get("msg_id"));
        }
        for (Map<String, Object> student : array(server.data, "students")) {
            if (number(student.get("number")) == call.longParam("sender") && number(student.get("teacher")) == call.longParam("receiver")
                    && !blocked(call.longParam("receiver"), call.longParam("sender"))) {
                Map<String, Object> message = store(Map.of("sender", call.param("sender"), "sender_r", String.valueOf(STUDENT),
                        "receiver", call.param("receiver"), "receiver_r", String.valueOf(TEACHER),
                        "body", Json.write(map("content", call.param("content")))));
                // the teacher's automatic reply, when it is on and one text is chosen
                Map<String, Object> setting = autoReplySetting(call.longParam("receiver"));
                for (Map<String, Object> reply : array(server.data, "auto_replies")) {
                    if (Boolean.TRUE.equals(setting.get("enable")) && number(reply.get("id")) == number(setting.get("selected"))) {
                        store(Map.of("sender", call.param("receiver"), "sender_r", String.valueOf(TEACHER), "receiver", call.param("sender"),
                                "receiver_r", String.valueOf(STUDENT), "body", Json.write(map("content", reply.get("content")))));
                    }
                }
                return map("msg_id", message.get("msg_id"));
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "该学生不是这位老师的学生，或已被老师加入黑名单");
    }
}
