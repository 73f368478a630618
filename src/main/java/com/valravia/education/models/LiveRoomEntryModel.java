/*
 * Plain public-field holder combining display toggles (Setting), room entry identifiers with a
 * signature (LiveParams) and share info as a ShareResultModel.
 */
package com.valravia.education.models;

public class LiveRoomEntryModel {
    public Setting setting;
    public LiveParams live_params;
    public ShareResultModel share_info;

    public static class LiveParams {
        public long room_id;
        public long partner_id;
        /**
         * Carried as an opaque string alongside the room and partner ids; nothing here computes or
         * checks it.
         */
        public String sign;
        public String user_name;
        public String user_avatar;
        public long user_number;
        public int user_role;
    }

    public static class Setting {
        public boolean share_show;
        public boolean auto_playback_record_show;
        public boolean camera_active;
        public boolean gift_show;
        public boolean auto_playback_record_active;
    }
}
