/*
 * Handles command messages whose body payload is JSON with an "action" field. A contact-change
 * action maps the "user" object into a User and upserts it. An update-contact action triggers a
 * contact sync. A group-notice action parses the nested "notice" JSON and keeps the newest notice
 * per group in a lazily created file cache keyed by group id. It posts a group-announcement event
 * on the service handler only when the notice has content and is not older than the cached one.
 * Unknown actions are ignored, and any exception is printed rather than thrown.
 */
package com.baijiahulian.hermes.utils;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.baijiahulian.common.cache.modelcache.LightModelCache;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.UserModel;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.models.IMCmdMessageBody;
import com.baijiahulian.hermes.service.BJIMService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IMInnerCMDProcessor {

  private static final String ACTION_CMD_CONTACT_INFO_CHANGE = "contact_info_change";
  private static final String ACTION_CMD_UPDATE_CONTACT = "update_contact";
  //群公示
  private static final String ACTION_CMD_ANNOUNCEMENT = "new_group_notice";
  //添加关注
  private static final String ACTION_CMD_NEW_FANS = "new_fans";
  //取消关注
  private static final String ACTION_CMD_REMOVE_FANS = "remove_fans";

  /**
   * Every exception from processing, including a missing field or a bad role name, stops at this
   * point.
   */
  public static void processorIMCMDMessage(BJIMService imService, IMMessage message) {
    try {
      processorIMCMDMessageException(imService, message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void processorIMCMDMessageException(BJIMService imService, IMMessage message) throws Exception {
    IMCmdMessageBody body = (IMCmdMessageBody) message.getMessageBody();
    JsonObject payload = null;
    try {
      // If parsing fails, payload stays null and the message is ignored.
      payload = new JsonParser().parse(body.getPayload()).getAsJsonObject();
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (payload != null) {
      // A payload without "action" makes actionElement null, so the next line throws and the outer
      // wrapper catches it.
      JsonElement actionElement = payload.get("action");
      // a JSON string's toString() keeps its quotes, so take the raw value
      String action = actionElement.isJsonPrimitive() ? actionElement.getAsString() : actionElement.toString();
      if (!StringUtils.isEmpty(action)) {
        //更新联系人信息
        if (ACTION_CMD_CONTACT_INFO_CHANGE.equals(action)) {
          JsonElement content = payload.get("user");
          UserModel model = IMEnvironment.getInstance().getGson().fromJson(content, UserModel.class);
          User user = new User();
          user.setUser_id(model.user_number);
          user.setName(model.user_name);
          user.setAvatar(model.avatar);
          // An unknown role name makes valueOf throw, so the user is not saved.
          user.setRole(IMConstants.IMMessageUserRole.valueOf(model.user_role));
          user.setName_header(model.name_header);
          user.setRemark_name(model.remark_name);
          user.setRemark_header(model.remark_header);
          imService.getDBStorage().getUserDao().insertOrUpdateUser(user);
        }
        //更新联系人
        else if (ACTION_CMD_UPDATE_CONTACT.equals(action))
          imService.syncContacts();
        //群公示
        else if (ACTION_CMD_ANNOUNCEMENT.equals(action)) {
          boolean isNeedNotice = true;
          JsonElement content = payload.get("notice");
          // "notice" holds a JSON string that is itself parsed as a notice object.
          CMDNoticeInfo info = IMEnvironment.getInstance().getGson().fromJson(content.getAsString(), CMDNoticeInfo.class);
          // 公告内容为空时
          if (StringUtils.isEmpty(info.content)) {
            // An empty notice is stored as already shown and never raises an event.
            info.isShow = true;
            getLightModelCache().putModel(String.valueOf(info.group_id), info);
          } else {
            CMDNoticeInfo cache = getLightModelCache().getModel(String.valueOf(info.group_id), CMDNoticeInfo.class);
            if (cache != null) {
              // With a cached id of 7, an incoming notice with id 7 or 9 replaces the cache and
              // notifies, while id 5 keeps the cached one and does not notify.
              if (info.id >= cache.id) {
                getLightModelCache().putModel(String.valueOf(info.group_id), info);

              } else {
                if (!cache.isShow) {

                }
                isNeedNotice = false;

                // 收到的群公示比缓存的旧：标记为已显示，保留缓存中较新的公示，不发通知
                info.isShow = true;
                getLightModelCache().putModel(String.valueOf(info.group_id), cache);
              }
            } else {
              // The first notice seen for a group is stored and notifies.
              getLightModelCache().putModel(String.valueOf(info.group_id), info);
            }
            if (isNeedNotice) {
              // The event is raised through the service's handler rather than on the calling
              // thread.
              imService.mHandler.post(new Runnable() {
                @Override
                public void run() {
                  BJIMEvent event = new BJIMEvent();
                  event.event = BJIMEvent.Event.EventCMDMessage_GroupAnnouncement;
                  BJIMManager.getInstance().notifyEvent(event);
                }
              });
            }
          }
        }
      }
    }

  }

  private static LightModelCache lightModelCache = null;
  public static final String LightModelCache_file_name = "cmd_group_announcement";

  /**
   * Built on first use from IMEnvironment's context and Gson, then shared by all calls.
   */
  public static LightModelCache getLightModelCache() {
    if (lightModelCache == null) {
      lightModelCache = new LightModelCache(IMEnvironment.getInstance().getContext(), LightModelCache_file_name);
      lightModelCache.setGson(IMEnvironment.getInstance().getGson());
    }
    return lightModelCache;
  }

  /**
   * Cached notice per group; isShow is a local flag stored with it, and the other fields are
   * filled by Gson from the notice JSON.
   */
  public static class CMDNoticeInfo implements IBaseCacheModel {

    public boolean isShow = false;
    public long id;
    public long group_id;
    public long user_number;
    public String user_name;
    public String user_role;
    public String content;
    public String create_time;
  }
}
