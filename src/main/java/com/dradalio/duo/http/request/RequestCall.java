/*
 * Wraps one OkHttp Request, creates its Call on first use and sends it through AsyncRequest.
 */
package com.dradalio.duo.http.request;

import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.http.TRequestRawCallBack;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 一次请求，由 AsyncRequest 的 OkHttpClient 发出
 */
public class RequestCall {
    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Call getCall() {
        // The Call is created once and reused, so every getCall returns the same Call. An OkHttp
        // Call can run only once.
        if (call == null) {
            call = AsyncRequest.getInstance().getOkHttpClient().newCall(request);
        }
        return call;
    }

    public void execute(TRequestRawCallBack callback) {
        AsyncRequest.getInstance().execute(this, callback);
    }
}
