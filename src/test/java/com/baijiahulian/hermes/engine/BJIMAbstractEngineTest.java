/*
 * Checks how the NetRequestListener wrapper of BJIMAbstractEngine treats the code in a
 * BaseResultModel reply, by calling its onSuccess directly with no network request. The registered
 * ErrCodeFilter sees the non-zero codes, and a code it accepts is swallowed. A declined code, and
 * a zero code that skips the filter, are handed on to the inner listener's onSuccess.
 */
package com.baijiahulian.hermes.engine;

import android.app.Application;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.hermes.engine.http.BJIMHttpEngine;
import com.baijiahulian.hermes.engine.models.BaseResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BJIMAbstractEngineTest {

    /** A reply with an error code goes to a filter that claims it, or else to onSuccess with its code. */
    @Test
    public void errorCodesAreFilteredOrFailed() {
        BJIMHttpEngine engine = new BJIMHttpEngine();
        final List<String> calls = new ArrayList<>();
        engine.registerErrCodeFilter(new BJIMAbstractEngine.ErrCodeFilter() {
            @Override
            public boolean filter(int code, String msg) {
                calls.add("filter " + code);
                return code == 510005;
            }
        });
        INetRequestListener<BaseResultModel> inner = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel model, Map<String, String> headers, RequestParams params) {
                calls.add("success " + model.code);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                calls.add("failure " + error.getHttpCode());
            }
        };
        RequestParams params = new RequestParams("http://dev01-hermes.edu-app.example/hermes/sendMsg");
        // Expected trace: the filter claims 510005, which goes no further. The filter sees 7,
        // declines it and passes it on. Code 0 never reaches the filter at all.
        for (int code : new int[]{510005, 7, 0}) {
            BaseResultModel model = new BaseResultModel();
            model.code = code;
            engine.new NetRequestListener<>(inner).onSuccess(model, null, params);
        }
        // No failure entries appear, so onFailure is called for none of these codes.
        assertEquals(Arrays.asList("filter 510005", "filter 7", "success 7", "success 0"), calls);
    }
}
