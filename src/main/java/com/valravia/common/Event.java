package com.valravia.common;

/**
 * Events that this module posts on the EventBus.
 */
public class Event {

    /**
     * The current network type (NetworkUtils.NETWORK_*), posted when it changes.
     */
    public static class NetworkChange {
        private int type;

        public NetworkChange(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
