/*
 * Wraps the topic, comment, upload, video, search, favour, push and course endpoints as instance
 * methods. Each method builds a MyRequestParam, puts every value as a string and calls configSig
 * after the last put. It then passes a path relative to the server root to an inherited sender.
 * Most methods use DoPost with an ApiListener. AddComment uses XXTT_DoPost with an
 * XXTT_ApiListener, and VideoPlayUrl uses DoGet, which also receives the Context. Parsing and
 * callbacks are left to those senders, so each method returns once the request is handed over.
 * Several methods read the static ToutiaoApplication.currentChannelId at call time.
 */
package com.talrolor.api;

import android.content.Context;

import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.ToutiaoApplication;

import java.io.File;
import java.util.List;

/**
 * 公社（话题）相关接口
 */
public class TouTiaoTopicApi extends BaseApi {
    /**
     * The channel comes from ToutiaoApplication.currentChannelId, not from an argument. The same
     * page and size therefore send a different channelId once that field changes.
     */
    public void GetTopicList(Context c,final ApiListener listener, int page,int size){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("page",String.valueOf(page));  //页码
        requestParam.put("size",String.valueOf(size));  //每页条数
        requestParam.put("channelId",String.valueOf(ToutiaoApplication.currentChannelId));
        requestParam.configSig();
        DoPost("topic/list",requestParam,listener);
    }

    /**
     * topic_id goes under topicId and the text under content.
     */
    public void AddTopicFeed(int topic_id,String content,List<String> imgIds,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("topicId",String.valueOf(topic_id));
        requestParam.put("content",content);
        // pictures is put only for a non-null, non-empty list, joined by StringUtils.listToString
        // with ',' as separator. A null or empty imgIds sends just topicId and content.
        if(imgIds!=null && imgIds.size()>0){
            String imgStr = StringUtils.listToString(imgIds,',');
            requestParam.put("pictures",imgStr);
        }

        requestParam.configSig();
        DoPost("topic/ugc/add",requestParam,listener);
    }
    /**
     * Pages through one topic's feed by topicId; unlike GetTopicList, it sends no channelId.
     */
    public void GetFeedList(Context c, final ApiListener listener,int topic_id,int page,int size){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("topicId",String.valueOf(topic_id));
        requestParam.put("page",String.valueOf(page));  //页码
        requestParam.put("size",String.valueOf(size));  //每页条数
        requestParam.configSig();
        DoPost("topic/ugc/feed",requestParam,listener);
    }

    /**
     * The feed goes under the key id, with its topicId sent alongside.
     */
    public void DelUgcFeed(int feed_id,int topic_id,Context c,final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("id",String.valueOf(feed_id));
        requestParam.put("topicId",String.valueOf(topic_id));

        requestParam.configSig();
        DoPost("topic/ugc/del",requestParam,listener);
    }
    /**
     * All four numbers go out as decimal text: topic 5, special 2, page 1, size 10 become "5",
     * "2", "1" and "10".
     */
    public void GetSpecialTopic(int topic_id,int special_id,int page,int size,Context c,final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("topicId",String.valueOf(topic_id));
        requestParam.put("specialId",String.valueOf(special_id));
        requestParam.put("page",String.valueOf(page));
        requestParam.put("size",String.valueOf(size));
        requestParam.configSig();
        DoPost("topic/special",requestParam,listener);
    }
    public void AddComment(long topicId, String content, int topicType,
                           long commentId,int commentType, long commentRootId,
                           Context c, final XXTT_ApiListener listener){
        // Content that StringUtils.isEmpty rejects sends nothing and the listener is never called,
        // so a caller waiting for a callback must check the text first.
        if(!StringUtils.isEmpty(content)) {
            MyRequestParam requestParam = new MyRequestParam();
            requestParam.put("topicId",String.valueOf(topicId));
            requestParam.put("comment",content);
            requestParam.put("topicType",String.valueOf(topicType));
            requestParam.put("commentId",String.valueOf(commentId));  //评论Id， 0评论头条、公社（话题）、一级回复，非零二级回复。
            requestParam.put("commentType",String.valueOf(commentType));  //0头条新闻，1人家话题

            // -1 marks an absent root and leaves the field out entirely, while 0 is still sent as
            // "0".
            if (commentRootId != -1) {
                requestParam.put("commentRootId",String.valueOf(commentRootId));  //最高层评论Id， 评论头条、公社（话题）0，其他是对应一级评论Id
            }
            requestParam.configSig();
            // Uses XXTT_DoPost, the sender that accepts the XXTT_ApiListener this method receives.
            XXTT_DoPost("comment/add",requestParam,listener);
        }
    }
    /**
     * Uses the same topicId and topicType keys that AddComment sends, so one item is addressed the
     * same way when posting and when listing.
     */
    public void GetCommentList(long topicId, int topicType, int page, int size, Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("topicId",String.valueOf(topicId));  //公社(话题)或头条ID
        requestParam.put("topicType",String.valueOf(topicType)); //0头条新闻，1公社(话题)
        requestParam.put("page",String.valueOf(page));  //页码
        requestParam.put("size",String.valueOf(size));  //每页条数
        requestParam.configSig();
        DoPost("comment/list",requestParam,listener);
    }
    /**
     * Pages with page and size under a single commentId.
     */
    public void GetCommentDetail(int commentId,int page,int size,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("commentId",String.valueOf(commentId));
        requestParam.put("page",String.valueOf(page));  //页码
        requestParam.put("size",String.valueOf(size));  //每页条数
        requestParam.configSig();
        DoPost("comment/detail",requestParam,listener);
    }
    /**
     * The comment id goes under the key id, as DelUgcFeed does for feeds.
     */
    public void CommentDelete(int commentId,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("id",String.valueOf(commentId));
        requestParam.configSig();
        DoPost("comment/delete",requestParam,listener);
    }

    public void UploadImg(String fileName, File data, Context c,final ApiListener listener){

        MyRequestParam requestParam = new MyRequestParam();
        // userId is read from ToutiaoApplication.userId when the upload is built.
        requestParam.put("userId",ToutiaoApplication.userId);
        requestParam.put("fileName",fileName);
        // data is the one value in this class put as a File rather than a string; it travels with
        // the file name and the fixed source value app.
        requestParam.put("data",data);
        requestParam.put("source","app");

        requestParam.configSig();

        DoPost("upload/img",requestParam,listener);
    }
    /**
     * favor is sent as given. Collect sends the same field to favor/collect, keyed by itemId and
     * itemType instead of topicId and topicType.
     */
    public void Praise(long topicId,final int favor, int topicType, Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("topicId",String.valueOf(topicId));
        requestParam.put("topicType",String.valueOf(topicType));
        requestParam.put("favor",String.valueOf(favor));
        requestParam.configSig();
        DoPost("favor/up",requestParam,listener);
    }

    public void VideoClassify(Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("channelId",String.valueOf(ToutiaoApplication.currentChannelId));
        // String.valueOf("2") returns "2" itself, so type is always 2. CourseChannel sends the
        // same pair of fields to course/channel.
        requestParam.put("type",String.valueOf("2"));
        requestParam.configSig();
        DoPost("channel/classify",requestParam,listener);
    }

    /**
     * Sends the same fields as GetVideoListV2 plus order, to video/list.
     */
    public void GetVideoList(int subChannelId,int direction,int page,int size,long curTime,int order,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("channelId",String.valueOf(ToutiaoApplication.currentChannelId));
        requestParam.put("subChannelId",String.valueOf(subChannelId));
        requestParam.put("direction",String.valueOf(direction));
        requestParam.put("page",String.valueOf(page));  //页码
        requestParam.put("size",String.valueOf(size));  //每页条数
        // curTime is a long and goes out as its full decimal text.
        requestParam.put("curTime",String.valueOf(curTime));
        requestParam.put("order",String.valueOf(order));  //0按最新，1按最热
        requestParam.configSig();
        DoPost("video/list",requestParam,listener);
    }
    public void GetVideoListV2(int subChannelId, int direction,  int page, int size, long curTime, Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("channelId",String.valueOf(ToutiaoApplication.currentChannelId));
        requestParam.put("subChannelId",String.valueOf(subChannelId));
        requestParam.put("direction",String.valueOf(direction));  //0一下方，1两边
        requestParam.put("page",String.valueOf(page));  //页码
        requestParam.put("size",String.valueOf(size));  //每页条数
        requestParam.put("curTime",String.valueOf(curTime));
        requestParam.configSig();
        DoPost("video/listV2",requestParam,listener);
    }
    /**
     * Sends only videoSetId; VideoDetail2 sends the same single field to video/detailV2.
     */
    public void VideoDetail(int videoSetId ,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("videoSetId",String.valueOf(videoSetId));
        requestParam.configSig();
        DoPost("video/detail",requestParam,listener);
    }
    /**
     * Sends the same three fields as VideoGetUrl, but through DoGet, which takes the Context
     * first.
     */
    public void VideoPlayUrl(Context c,long sId,long vId,int type, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("videoSetId",String.valueOf(sId));
        requestParam.put("videoId",String.valueOf(vId));
        requestParam.put("type",String.valueOf(type));
        requestParam.configSig();
        DoGet(c,"video/getUrl",requestParam,listener);
    }
    public void VideoDetail2(int videoSetId ,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("videoSetId",String.valueOf(videoSetId));

        requestParam.configSig();
        DoPost("video/detailV2",requestParam,listener);
    }

    /**
     * The item id goes under feedId, together with a report type.
     */
    public void CommentReport(int feedSId,int type,Context c,final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("feedId",String.valueOf(feedSId));
        requestParam.put("type",String.valueOf(type));
        requestParam.configSig();
        DoPost("common/report",requestParam,listener);
    }

    public void Search(String key,int mode,int page,int size,Context c,final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        // The search text goes under keyWord here, while SearchREC sends its text under key.
        requestParam.put("keyWord",key);
        requestParam.put("mode",String.valueOf(mode));
        requestParam.put("page",String.valueOf(page));
        requestParam.put("size",String.valueOf(size));
        requestParam.configSig();
        DoPost("search",requestParam,listener);
    }

    /**
     * Both item fields are longs, so itemType here is wider than the int itemType that Collect
     * takes.
     */
    public void SearchREC(String key,long itemId,long itemType,long feedId,int type,int size,Context c,final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("key",key);
        requestParam.put("feedId",String.valueOf(feedId));
        requestParam.put("type",String.valueOf(type));
        requestParam.put("size",String.valueOf(size));
        requestParam.put("itemId",String.valueOf(itemId)); //课程id
        requestParam.put("itemType",String.valueOf(itemType)); //课程分类
        requestParam.configSig();
        DoPost("search/rec",requestParam,listener);
    }

    public void Collect(long itemId, int itemType,final int favor,  Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("itemId",String.valueOf(itemId));
        requestParam.put("itemType",String.valueOf(itemType));
        requestParam.put("favor",String.valueOf(favor));
        requestParam.configSig();
        DoPost("favor/collect",requestParam,listener);
    }

    public void PushBind(int chenel, String pushId, Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("pushChannel",String.valueOf(chenel));
        // String.valueOf with a String argument resolves to valueOf(Object), so a null pushId is
        // sent as the text "null" rather than left out.
        requestParam.put("pushId",String.valueOf(pushId));
        requestParam.configSig();
        DoPost("message/push/bind",requestParam,listener);
    }
    /**
     * Puts no fields before configSig.
     */
    public void PushunBind(Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.configSig();
        DoPost("message/push/unBind",requestParam,listener);
    }

    /**
     * Uses the same content and contact keys and the same path as TouTiaoApi.userFeedback, but as
     * a relative path through DoPost.
     */
    public void FeedBack(String message,String qq,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("content",message);
        requestParam.put("contact",qq);
        requestParam.configSig();
        DoPost("user/feedback",requestParam,listener);
    }
    /**
     * Sends the phone number together with the SMS captcha; PhoneIsBind sends the number alone to
     * a different path.
     */
    public void BindPhone(String phoneNo,String captcha,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("phoneNo",phoneNo);
        requestParam.put("captcha",captcha);
        requestParam.configSig();
        DoPost("user/bind/phoneNo",requestParam,listener);
    }

    /**
     * Pages by page and size under one feedId.
     */
    public void GetFeedDetail(int feedId,int page,int size,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("feedId",String.valueOf(feedId));
        requestParam.put("page",String.valueOf(page));
        requestParam.put("size",String.valueOf(size));
        requestParam.configSig();
        DoPost("topic/ugc/detail",requestParam,listener);
    }
    /**
     * The second id goes under the key id, the same key DelUgcFeed uses for a feed.
     */
    public void ShareAdd(int topicId,int id,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("topicId",String.valueOf(topicId));
        requestParam.put("id",String.valueOf(id));
        requestParam.configSig();
        DoPost("topic/ugc/share/add",requestParam,listener);
    }
    public void PhoneIsBind(String phone,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("phoneNo",phone);
        requestParam.configSig();
        DoPost("user/bind/phone/before",requestParam,listener);
    }
    /**
     * Carries no fields of its own before configSig.
     */
    public void CommonVersion(Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.configSig();
        DoPost("common/upgrade",requestParam,listener);
    }

    /**
     * Same fields and path as VideoPlayUrl's DoGet request, but posted.
     */
    public void VideoGetUrl(long videoSetId,long videoId,int type,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("videoSetId",String.valueOf(videoSetId));
        requestParam.put("videoId",String.valueOf(videoId));
        requestParam.put("type",String.valueOf(type));
        requestParam.configSig();
        DoPost("video/getUrl",requestParam,listener);
    }

    /**
     * Sends only the current channel id; VideoRec sends the same field to video/rec.
     */
    public void VideoBanner(Context c, final ApiListener listene){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("channelId",String.valueOf(ToutiaoApplication.currentChannelId));
        requestParam.configSig();
        DoPost("video/banner",requestParam,listene);
    }

    public void VideoRec(Context c, final ApiListener listene){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("channelId",String.valueOf(ToutiaoApplication.currentChannelId));
        requestParam.configSig();
        DoPost("video/rec",requestParam,listene);
    }

    /**
     * Sends moduleId and page but no size.
     */
    public void VideoRecMore(int moduleId,int page,Context c, final ApiListener listene){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("moduleId",String.valueOf(moduleId));
        requestParam.put("page",String.valueOf(page));
        requestParam.configSig();
        DoPost("video/rec/more",requestParam,listene);
    }
    /**
     * The channelId argument is sent twice, as moduleId and as channelId, and size is fixed at 20.
     * CourseList(7, 2, …) therefore sends moduleId=7, channelId=7, page=2 and size=20.
     */
    public void CourseList(long channelId,int page,Context c, final ApiListener listene){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("moduleId",String.valueOf(channelId));
        requestParam.put("channelId",String.valueOf(channelId));
        requestParam.put("page",String.valueOf(page));
        requestParam.put("size",String.valueOf(20));
        requestParam.configSig();
        DoPost("course/list",requestParam,listene);
    }
    public void CourseChannel(Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("channelId",String.valueOf(ToutiaoApplication.currentChannelId));
        requestParam.put("type",String.valueOf("2"));
        requestParam.configSig();
        DoPost("course/channel",requestParam,listener);
    }

    /**
     * Adds the current channel from ToutiaoApplication.currentChannelId, which CourseDel does not
     * send.
     */
    public void CourseAdd(long videoSetId,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("channelId",String.valueOf(ToutiaoApplication.currentChannelId));
        requestParam.put("videoSetId",String.valueOf(videoSetId));
        requestParam.configSig();
        DoPost("course/add",requestParam,listener);
    }

    public void CourseDel(long videoSetId,Context c, final ApiListener listener){
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("videoSetId",String.valueOf(videoSetId));
        requestParam.configSig();
        DoPost("course/del",requestParam,listener);
    }
}
