/*
 * Sends an article click record to a fixed statistics URL without waiting on the outcome: it seeds
 * base parameters for that URL, adds article, channel, ranking, search and city fields plus a
 * fixed platform and role, and ignores whatever the server returns.
 */
package com.baijiahulian.api;

import android.content.Context;

import com.baijiahulian.api.common.Constants;
import com.baijiahulian.common.utils.StringUtils;

import org.apache.http.Header;

public class StatisticApi {

    public static void statisticArticle(Context context, String qid, String articleNumber,
                                        String channelId, String rank, String searchForm, String cityId) {
        MyDebugParams params = new MyDebugParams("http://click.example/article");
        params.add("qid", qid);
        params.add("article_number", articleNumber);
        params.add("channel_id", channelId);
        params.add("rank", rank);
        params.add("client_plat", "android");
        params.add("search_form", searchForm);
        params.add("city_id", cityId);

        if (!StringUtils.isEmpty(Constants.USER_NUMBER)) {
            params.add("user_number", Constants.USER_NUMBER);
        } else {
            // The user_number key is still added, with a null value, when no user number is known.
            params.add("user_number", null);
        }
        params.add("role", "2");
        // Current time in milliseconds, sent as a decimal string.
        params.add("time", System.currentTimeMillis() + "");

        ClientHolder.client.get(context, "http://click.example/article", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }
}
