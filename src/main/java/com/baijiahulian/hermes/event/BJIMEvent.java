package com.baijiahulian.hermes.event;

import android.content.Context;

/**
 * What BJIMManager hands to its event listeners. data depends on the event: a List of IMMessage
 * for new messages, a List of Conversation for conversation changes, int[]{unread, hiddenUnread}
 * for unread counts, an IMUrl for EventOpenUrl.
 */
public class BJIMEvent {

    public enum Event {
        EventNewMessage,
        EventNewCMDMessage,
        EventConversationListChanged,
        EventConversationSyncFinished,
        EventContactChanged,
        EventGroupChanged,
        EventUserChanged,
        EventUnReadNumChanged,
        EventLoginConflict,
        EventOpenUrl,
        EventCMDMessage_GroupAnnouncement
    }

    public Event event;
    public Object data;
    public String msg;

    /** A page to open, with the context that asks for it. */
    public static class IMUrl {
        public String url;
        public Context context;
    }
}
