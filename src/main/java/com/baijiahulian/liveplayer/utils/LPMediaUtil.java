package com.baijiahulian.liveplayer.utils;

/**
 * Names and addresses of the room's media streams.
 */
public class LPMediaUtil {

    /**
     * One stream a user and publish round: "roomId_userId_publishIndex".
     */
    public static String getStreamName(String roomId, String userId, int publishIndex) {
        return roomId + "_" + userId + "_" + publishIndex;
    }

    public static String getTcpPublishUrl(String cdn, String streamName) {
        return "rtmp://" + cdn + "/live/" + streamName;
    }

    /**
     * Plays from the first CDN, or from the second one when the first is empty.
     */
    public static String getTcpPlayUrl(String cdn, String backupCdn, String streamName) {
        String host = cdn == null || cdn.isEmpty() ? backupCdn : cdn;
        return "rtmp://" + host + "/live/" + streamName;
    }

    public static String getUdpPlayUrl(String ipAddr, int port) {
        return "udp://" + ipAddr + ":" + port;
    }
}
