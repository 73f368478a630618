/*
 * Declares the POST calls a Retrofit client turns into HTTP requests for room entry, room info,
 * the enter URL and document upload. Each path is relative, so it resolves against the base URL of
 * the Retrofit instance that builds this interface. Each result is wrapped in LPShortResult inside
 * an RxJava Observable, so no request is sent until the Observable is subscribed.
 */
package com.baijiahulian.liveplayer.network.shortserver;

import com.baijiahulian.liveplayer.models.LPUploadDocModel;
import com.baijiahulian.liveplayer.platform.LPEnterRoom;
import com.baijiahulian.liveplayer.platform.LPEnterRoomNative;
import com.baijiahulian.liveplayer.platform.LPRoomInfo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Retrofit 接口
 */
public interface LPWebApiInterface {

    /**
     * postRequest 获取进入房间接口数据
     */
    @FormUrlEncoded
    @POST("room/enter")
    Observable<LPShortResult<LPEnterRoomNative>> requestEnterRoom(
            @Field("room_id")long roomId,
            @Field("user_number") String userNumber,
            @Field("user_name") String userName,
            @Field("user_role") int userRole,
            @Field("user_avatar") String userAvatar,
            @Field("sign") String sign);

    /**
     * Unlike the two enter calls, this one names the room by partner_id plus room_id and sends no
     * user fields.
     */
    @FormUrlEncoded
    @POST("room/info")
    Observable<LPShortResult<LPRoomInfo>> requestRoomInfo(
            @Field("partner_id") long partnerId,
            @Field("room_id") long roomId,
            @Field("sign") String sign);

    /**
     * Sends the same six fields as requestEnterRoom, but to room/getEnterUrl, and parses the reply
     * into LPEnterRoom instead of LPEnterRoomNative.
     */
    @FormUrlEncoded
    @POST("room/getEnterUrl")
    Observable<LPShortResult<LPEnterRoom>> requestEnterRoomUrl(
            @Field("room_id")long roomId,
            @Field("user_number") String userNumber,
            @Field("user_name") String userName,
            @Field("user_role") int userRole,
            @Field("user_avatar") String userAvatar,
            @Field("sign") String sign);

    /**
     * Each map entry becomes one multipart part named by its key, so callers choose the part names
     * and content types when they build the RequestBody values.
     */
    @Multipart
    @POST("doc/upload")
    Observable<LPShortResult<LPUploadDocModel>> requestDocUpload(
        @PartMap Map<String, RequestBody> params
    );
}
