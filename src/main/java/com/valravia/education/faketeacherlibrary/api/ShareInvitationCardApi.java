package com.valravia.education.faketeacherlibrary.api;

/**
 * 分享外聘邀请卡
 */
public class ShareInvitationCardApi extends TeacherBaseApi {
}
