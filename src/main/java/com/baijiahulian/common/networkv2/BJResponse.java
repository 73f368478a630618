package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.Response;

/**
 * An HTTP response of the client.
 */
public class BJResponse {
    private Response mResponse;

    public BJResponse(Response response) {
        mResponse = response;
    }

    public Response getResponse() {
        return mResponse;
    }

    public boolean isSuccessful() {
        return mResponse.isSuccessful();
    }

    public int code() {
        return mResponse.code();
    }

    public String message() {
        return mResponse.message();
    }

    /**
     * Reads the whole body; it can be read once.
     */
    public String getResponseString() throws IOException {
        return mResponse.body().string();
    }
}
