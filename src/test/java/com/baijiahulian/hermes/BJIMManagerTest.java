/*
 * Drives the instant-messaging layer under Robolectric with no reachable server. It covers an
 * offline send through BJIMManager and feeds polling and contact-sync results straight into
 * BJIMService to see what gets stored. setUp initialises the BJIMManager singleton in test mode
 * and tearDown logs out, so each test starts without a session. The service tests log the teacher
 * owner in through IMEnvironment, start a fresh BJIMService and push JSON built by message and
 * polling. They then poll the stored state with waitFor, because the service finishes its work
 * asynchronously.
 */
package com.baijiahulian.hermes;

import android.app.Application;
import android.os.Looper;

import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.MyContactsModel;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.models.IMMessageFactory;
import com.baijiahulian.hermes.models.IMTxtMessageBody;
import com.baijiahulian.hermes.service.BJIMService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BJIMManagerTest {

    /**
     * The logged-in teacher, number 10. message() uses 10 as the receiver of private messages, so
     * polled chats belong to this user.
     */
    private final User owner = new User(10, "teacher", null, IMConstants.IMMessageUserRole.TEACHER);

    @Before
    public void setUp() {
        BJIMManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        BJIMManager.getInstance().setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.TEST);
    }

    @After
    public void tearDown() {
        // Logging out after each test keeps the singleton's session from leaking into the next
        // test.
        BJIMManager.getInstance().logout();
    }

    @Test
    public void sendMessageOfflineIsStoredAndReportedFailed() throws Exception {
        BJIMManager.getInstance().loginWithUser("token", 10, "teacher", null, IMConstants.IMMessageUserRole.TEACHER);
        final IMMessage message = IMMessageFactory.createTxtMessage("hello");
        message.setReceiveUser(new User(20, "student", null, IMConstants.IMMessageUserRole.STUDENT));
        // The value -1 means no callback yet, and waitFor spins until the listener overwrites it.
        final int[] code = {-1};
        BJIMManager.getInstance().sendMessage(message, new BJIMManager.SendMessageListener() {
            @Override
            public void onSendMessage(int c, String msg) {
                code[0] = c;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code[0] != -1;
            }
        });
        // The socket engine is not connected, so the send fails at once.
        assertEquals(404, code[0]);
        // Even a failed send is kept. The message is marked SEND_FAIL, a conversation with student
        // 20 exists with the expected local last message id, and the message points to that
        // conversation by id.
        assertEquals(IMConstants.IMMessageStatus.SEND_FAIL, message.getStatus());
        Conversation conversation = BJIMManager.getInstance().getUserConversation(20, IMConstants.IMMessageUserRole.STUDENT);
        assertNotNull(conversation);
        assertEquals("00000000000.001", conversation.getLast_msg_id());
        assertEquals(conversation.getId(), message.getConversation_id());
    }

    @Test
    public void pollingStoresEachMessageOnceAndCountsUnread() throws Exception {
        final BJIMService service = startService();
        // The first batch holds two new messages from student 20, so unread becomes 2.
        service.onPollingResult(polling(message("00000000100.000", 20, 0, "a"), message("00000000101.000", 20, 0, "b")));
        waitUnread(service, 2);
        // The second batch repeats 101 and adds 102. Unread rises only to 3, showing that the
        // repeated id is not counted again.
        service.onPollingResult(polling(message("00000000101.000", 20, 0, "b"), message("00000000102.000", 20, 0, "c")));
        waitUnread(service, 3);

        Conversation conversation = service.getConversation(owner, 20, IMConstants.IMMessageUserRole.STUDENT,
                IMConstants.IMChatType.Chat);
        assertEquals("00000000102.000", conversation.getLast_msg_id());
        // Three stored rows, with "c" at index 2, confirm that the duplicate was not stored twice
        // and that the newest message comes last.
        List<IMMessage> messages = service.getDBStorage().getMessageDao().loadMessages(conversation.getId(), null, 20);
        assertEquals(3, messages.size());
        assertEquals("c", ((IMTxtMessageBody) messages.get(2).getMessageBody()).getContent());
    }

    @Test
    public void unreadOfMutedGroupIsHidden() throws Exception {
        final BJIMService service = startService();
        Group group = new Group();
        group.setGroup_id(500);
        // Group 500 is stored with do-not-disturb on before the polled message for it arrives.
        group.setPush_status(IMConstants.IMMessageNoDisturbPolicy.OPEN_NO_DISTURB.value());
        service.getDBStorage().getGroupDao().insertOrUpdateGroup(group);
        service.onPollingResult(polling(message("00000000200.000", 20, 500, "g"), message("00000000201.000", 21, 0, "p")));
        // Of the two polled messages, only the private one from user 21 counts as visible unread.
        // The group message is counted among the hidden unread, which the next wait checks.
        waitUnread(service, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return service.getDBStorage().querySumOfUnreadNumBeenHiden(10, IMConstants.IMMessageUserRole.TEACHER) == 1;
            }
        });
    }

    @Test
    public void loadMoreGivesStoredPageWhenServerFails() throws Exception {
        final BJIMService service = startService();
        service.onPollingResult(polling(message("00000000300.000", 20, 0, "x"), message("00000000301.000", 20, 0, "y")));
        waitUnread(service, 2);
        final List<IMMessage> pre = new ArrayList<>();
        final List<Object> page = new ArrayList<>();
        // Loading before 301 with no server: onPreLoadMessages receives the single stored older
        // message 300. The final page is that same stored message with hasMore false.
        service.loadMoreMessage(new User(20, null, null, IMConstants.IMMessageUserRole.STUDENT), null, "00000000301.000",
                new BJIMManager.LoadMoreMessagesListener() {
                    @Override
                    public void onPreLoadMessages(Conversation conversation, List<IMMessage> messages) {
                        pre.addAll(messages);
                    }

                    @Override
                    public void onLoadMoreMessages(Conversation conversation, List<IMMessage> messages, boolean hasMore) {
                        page.add(messages);
                        page.add(hasMore);
                    }
                });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !page.isEmpty();
            }
        });
        assertEquals(1, pre.size());
        assertEquals("00000000300.000", pre.get(0).getMsg_id());
        assertEquals(1, ((List<?>) page.get(0)).size());
        assertEquals(false, page.get(1));
    }

    @Test
    public void deleteGroupMemberIsAnsweredToItsListener() throws Exception {
        final BJIMService service = startService();
        final List<Integer> codes = new ArrayList<>();
        // Only an answer with any code is awaited; its value is not checked.
        service.deleteGroupMember(500, new BJIMManager.DeleteGroupMemberListener() {
            @Override
            public void onDelGroupMemberFinish(int code, String msg) {
                codes.add(code);
            }
        });
        // No server answers here; the member's own request reports that to its listener.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !codes.isEmpty();
            }
        });
    }

    @Test
    public void syncedContactsReplaceStoredOnesAndSkipBlacklisted() throws Exception {
        final BJIMService service = startService();
        User blocked = new User(31, "blocked", null, IMConstants.IMMessageUserRole.STUDENT);
        service.getDBStorage().getUserDao().insertOrUpdateUser(blocked);
        // User 31 is stored and blacklisted by the owner before the sync arrives.
        service.getDBStorage().getContactDao().addBlack(owner, blocked);
        // Gson parses this unquoted, single-quoted JSON leniently. It holds two students, 30 and
        // 31, and one institution, 40.
        service.onSyncContactsFinish(new Gson().fromJson("{code:0,data:{student_list:["
                + "{user_number:30,user_role:2,user_name:'s30'},{user_number:31,user_role:2,user_name:'s31'}],"
                + "institution_list:[{user_number:40,user_role:6,user_name:'i40'}]}}", MyContactsModel.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The institution list reaching one entry is used as the sign that the sync has
                // been applied before the students are checked.
                return service.getInstitutionContacts(owner).size() == 1;
            }
        });
        List<User> students = service.getStudentContacts(owner);
        assertEquals(1, students.size());
        assertEquals("s30", students.get(0).getName());
        // Student 31 was synced but is kept out of the student contacts because it is blacklisted,
        // and the blacklist still holds it.
        assertEquals(1, service.getBlackList(owner).size());
    }

    @Test
    public void contactRemovedOnServerIsGoneAfterNextSync() throws Exception {
        final BJIMService service = startService();
        service.onSyncContactsFinish(new Gson().fromJson("{code:0,data:{student_list:["
                + "{user_number:30,user_role:2,user_name:'s30'},{user_number:32,user_role:2,user_name:'s32'}]}}", MyContactsModel.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return service.getStudentContacts(owner).size() == 2;
            }
        });
        // The second sync drops student 30, so the stored contacts are replaced by the server's
        // list rather than merged with it.
        service.onSyncContactsFinish(new Gson().fromJson("{code:0,data:{student_list:["
                + "{user_number:32,user_role:2,user_name:'s32'}]}}", MyContactsModel.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return service.getStudentContacts(owner).size() == 1;
            }
        });
        assertEquals("s32", service.getStudentContacts(owner).get(0).getName());
    }

    private BJIMService startService() {
        // The login is set in IMEnvironment before the service is created and started for the same
        // owner.
        IMEnvironment.getInstance().setLogin(owner, "token");
        BJIMService service = new BJIMService();
        service.startService(owner);
        return service;
    }

    private static void waitUnread(final BJIMService service, final int unread) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A fresh User with number 10 and the teacher role identifies the owner here, with
                // its other fields left null.
                return service.getAllConversationUnreadNum(new User(10, null, null, IMConstants.IMMessageUserRole.TEACHER)) == unread;
            }
        });
    }

    private static String message(String id, long sender, long group, String text) {
        // Builds one message in lenient JSON. A group above zero makes it a group message to that
        // group with chat_t 1; otherwise it is a private message to user 10 with chat_t 0. For
        // example, message("x", 20, 500, "g") gives receiver:500 and chat_t:1, and the body is a
        // nested JSON string with the text as its content.
        return "{msg_id:'" + id + "',sender:" + sender + ",sender_r:2,receiver:" + (group > 0 ? group : 10)
                + ",receiver_r:0,chat_t:" + (group > 0 ? 1 : 0) + ",msg_t:0,body:'{\"content\":\"" + text + "\"}',create_at:1}";
    }

    private static PollingResultModel polling(String... messages) {
        // Joins the messages into the msgs array of a reply with code 0, which is the shape
        // onPollingResult receives.
        return new Gson().fromJson("{code:0,data:{msgs:[" + String.join(",", messages) + "]}}", PollingResultModel.class);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling lets work posted back to the main thread run, and the sleep gives background
            // threads time to progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
