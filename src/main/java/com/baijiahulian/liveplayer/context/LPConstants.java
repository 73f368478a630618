package com.baijiahulian.liveplayer.context;

/**
 * Kinds used across the live room.
 */
public class LPConstants {

    public enum LPUserType {
        Student, Teacher
    }

    /**
     * The live platform the room runs on.
     */
    public enum LPDeployType {
        Test, Beta, Product;

        /**
         * The platform's room server (network/shortserver/LPWebApiInterface).
         */
        public String getWebApiHost() {
            return "http://" + (this == Product ? "" : name().toLowerCase() + "-") + "api.live-room.example/";
        }
    }

    /**
     * One-to-one ("Signal") or class room.
     */
    public enum LPClassType {
        Signal, Multi
    }

    /**
     * How media goes up to or comes down from the media servers.
     */
    public enum LPLinkType {
        TCP, UDP
    }

    /**
     * Share channels; the value is the channel's number in a share list.
     */
    public enum LPShareType {
        WeChat(1), Moments(2), SMS(3), QQ(4), QZone(5), WeiBo(6);

        private final int type;

        LPShareType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * The channel with that number, or null.
         */
        public static LPShareType from(int type) {
            for (LPShareType t : values()) {
                if (t.type == type) {
                    return t;
                }
            }
            return null;
        }
    }
}
