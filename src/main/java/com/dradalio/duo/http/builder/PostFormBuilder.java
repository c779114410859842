/*
 * Builds a POST whose body is one JSON string. It collects the headers, tag and url, then wraps
 * the finished OkHttp Request in a RequestCall.
 */
package com.dradalio.duo.http.builder;

import com.dradalio.duo.http.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * JSON POST 请求构建
 */
public class PostFormBuilder {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Request.Builder builder = new Request.Builder();
    /**
     * Defaults to "", so building without request data sends an empty JSON body.
     */
    private String json = "";

    public PostFormBuilder addHeader(String key, String value) {
        builder.addHeader(key, value);
        return this;
    }

    public PostFormBuilder tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public PostFormBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public PostFormBuilder addJsonRquestDatas(String json) {
        // A null string becomes "".
        this.json = json == null ? "" : json;
        return this;
    }

    public RequestCall build() {
        // The url must have been set, or OkHttp's build throws. The string is sent as is, without
        // JSON checks.
        return new RequestCall(builder.post(RequestBody.create(JSON, json)).build());
    }
}
