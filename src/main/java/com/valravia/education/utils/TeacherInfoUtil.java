package com.valravia.education.utils;

import com.baijiahulian.livecore.models.LPUserModel;

/**
 * The teacher as the live room shows them: number, name and avatar from the room's entry params.
 */
public class TeacherInfoUtil {

    public static LPUserModel getLiveRoomTeacherModel(String name, String avatar, String number) {
        return new LPUserModel(number, name, avatar);
    }
}
