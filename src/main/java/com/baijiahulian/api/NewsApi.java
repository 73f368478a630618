/*
 * Issues three news requests (header, channel body, custom channel upload) through the shared
 * ClientHolder client and routes each reply to an ApiListener. Each request seeds a MyDebugParams
 * with the same endpoint it calls, adds its own fields, and parses the response body into a
 * ResultModel. A code of 1 goes to onSuccess with the raw JSON, any other code goes to onFailed
 * with the server message, and a transport failure goes to onFailed with -1.
 */
package com.baijiahulian.api;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.api.common.Constants;
import com.baijiahulian.model.ResultModel;
import com.baijiahulian.utils.MyGson;

import org.apache.http.Header;

public class NewsApi {

    public static void getNewsHeader(final Context context, final ApiListener listener) {
        // The endpoint string is used both to seed the base parameters and as the request URL.
        MyDebugParams params = new MyDebugParams(Constants.NEWS_HEADER());
        ClientHolder.client.get(context, Constants.NEWS_HEADER(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes with the platform default charset; the raw JSON is passed on alongside
                // the parsed model.
                String resultJson = new String(responseBody);
                ResultModel resultModel = (ResultModel) MyGson.fromJson(context, resultJson, ResultModel.class);
                if (resultModel.getCode() == 1) {
                    listener.onSuccess(resultModel, resultJson);
                } else {
                    listener.onFailed(resultModel.getCode(), resultModel.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Status code and body are ignored; every transport failure reports -1 with a
                // fixed network-error message.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void getNewsBody(final Context context, String channel_id, String next_cursor, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams(Constants.NEWS_BODY());
        params.add("channel_id", channel_id);
        // A null or empty cursor leaves next_cursor out entirely rather than sending a blank
        // value.
        if (!TextUtils.isEmpty(next_cursor)) {
            params.add("next_cursor", next_cursor);
        }

        ClientHolder.client.get(context, Constants.NEWS_BODY(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultJson = new String(responseBody);
                ResultModel resultModel = (ResultModel) MyGson.fromJson(context, resultJson, ResultModel.class);
                if (resultModel.getCode() == 1) {
                    listener.onSuccess(resultModel, resultJson);
                } else {
                    listener.onFailed(resultModel.getCode(), resultModel.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void uploadCustomChannel(final Context context, String channelIds, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams(Constants.NEWS_CUSTOM_CHANNEL());
        // Captured before channel_ids is added, so the query string appended to the URL holds only
        // the base parameters, while the posted params also carry channel_ids.
        String postUrl = params.getParamString();

        params.add("channel_ids", channelIds);
        ClientHolder.client.post(context, Constants.NEWS_CUSTOM_CHANNEL() + "?" + postUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultJson = new String(responseBody);
                ResultModel resultModel = (ResultModel) MyGson.fromJson(context, resultJson, ResultModel.class);
                if (resultModel.getCode() == 1) {
                    listener.onSuccess(resultModel, resultJson);
                } else {
                    listener.onFailed(resultModel.getCode(), resultModel.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }
}
