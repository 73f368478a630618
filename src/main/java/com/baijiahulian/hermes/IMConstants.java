/*
 * Defines the integer codes for IM server environments, user roles, message types, chat types,
 * message statuses, group receive policies, do-not-disturb and online status. Each enum keeps its
 * code in a final field set by its constructor, and value() returns that code. Most of the enums
 * also have a static valueOf(int) that either scans values() or tests for one code. None of these
 * lookups throw: a number outside the known set maps to a default constant. ContactDao, for
 * instance, turns role columns back into enums through IMMessageUserRole.valueOf(int).
 */
package com.baijiahulian.hermes;

/**
 * The IM protocol's enumerations. Each value() is what goes over the wire and into the database.
 */
public class IMConstants {

    /**
     * Selects which IM server the SDK targets. IMEnvironment starts at MASTER, and this enum has
     * no lookup from a code back to a constant.
     */
    public enum IMSERVER_ENVIRONMENT {
        TEST(0), BETA(1), MASTER(2);

        private final int value;

        IMSERVER_ENVIRONMENT(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum IMMessageUserRole {
        /**
         * The codes are sparse (0, 2, 6, 7, 100, 101, -1), so lookup compares the stored code
         * rather than the ordinal; a role column holding 6 reads back as INSTITUTION.
         */
        TEACHER(0), STUDENT(2), INSTITUTION(6), KEFU(7), SYS(100), ADMIN(101), ANONYMOUS(-1);

        private final int value;

        IMMessageUserRole(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /** An unknown value gives ANONYMOUS. */
        public static IMMessageUserRole valueOf(int value) {
            for (IMMessageUserRole role : values()) {
                if (role.value == value) {
                    return role;
                }
            }
            return ANONYMOUS;
        }
    }

    public enum IMMessageType {
        /**
         * These codes happen to follow declaration order, but valueOf still compares codes, so
         * reordering the constants would not change which constant an int maps to.
         */
        TXT(0), IMG(1), AUDIO(2), LOCATION(3), NOTIFICATION(4), CARD(5), EMOJI(6), CMD(7);

        private final int value;

        IMMessageType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /** An unknown value gives TXT. */
        public static IMMessageType valueOf(int value) {
            for (IMMessageType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return TXT;
        }
    }

    public enum IMChatType {
        Chat(0), GroupChat(1);

        private final int value;

        IMChatType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMChatType valueOf(int value) {
            // Only 1 means group chat: any other code, such as 0 or 5, yields Chat.
            return value == 1 ? GroupChat : Chat;
        }
    }

    public enum IMMessageStatus {
        INIT(0), SENDING(1), SEND_SUCC(2), SEND_FAIL(3), DOWN_ING(4), DOWN_SUCC(5), DOWN_FAIL(6);

        private final int value;

        IMMessageStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMMessageStatus valueOf(int value) {
            for (IMMessageStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            // A code outside 0–6, such as 9, falls back to INIT.
            return INIT;
        }
    }

    /** 0 all messages, 1 teachers' messages only, 2 none (the group info screen's order). */
    public enum IMReceiveGroupMessagePolicy {
        RECEIVE_ALL(0), RECEIVE_TEACHER_ONLY(1), SHIELD(2);

        private final int value;

        IMReceiveGroupMessagePolicy(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMReceiveGroupMessagePolicy valueOf(int value) {
            for (IMReceiveGroupMessagePolicy policy : values()) {
                if (policy.value == value) {
                    return policy;
                }
            }
            // A code with no matching constant, such as 3, falls back to RECEIVE_ALL.
            return RECEIVE_ALL;
        }
    }

    /** A group's push_status: 1 means no new-message reminders. */
    public enum IMMessageNoDisturbPolicy {
        /**
         * Unlike most enums here it has no valueOf(int), so reading a stored code back means
         * comparing it against value().
         */
        CLOSE_NO_DISTURB(0), OPEN_NO_DISTURB(1);

        private final int value;

        IMMessageNoDisturbPolicy(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum IMUserStatus {
        Offline(0), Online(1);

        private final int value;

        IMUserStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMUserStatus valueOf(int value) {
            // Any code other than 1, including negatives, reads as Offline.
            return value == 1 ? Online : Offline;
        }
    }
}
