/*
 * Only text bodies are returned here: execute accepts Class<String> alone, whereas the library's
 * execute is generic and converts the response body into the requested type.
 */
package com.zhouyou.http;

import android.app.Application;
import android.util.Log;

import com.zhouyou.http.model.HttpHeaders;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Stand-in for the EasyHttp library (com.zhouyou.http): GET and POST requests over OkHttp (which honours the
 * http.proxyHost/http.proxyPort settings), answered as an RxJava Observable of the body text. Common headers,
 * form params, retries with a growing delay, timeouts and a debug log, as the app sets them.
 */
public class EasyHttp {

    private static EasyHttp instance = new EasyHttp();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private String tag;
    private int retryCount, retryDelay, retryIncreaseDelay;

    /**
     * Here init replaces the shared instance with a fresh one, discarding every header, retry and
     * timeout setting made before it, whereas the library's init only records the application and
     * leaves the configuration in place.
     */
    public static void init(Application app) {
        instance = new EasyHttp();
    }

    public static EasyHttp getInstance() {
        return instance;
    }

    public static Request get(String url) {
        return new Request(url, false);
    }

    public static Request post(String url) {
        return new Request(url, true);
    }

    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public EasyHttp debug(String tag, boolean debug) {
        this.tag = debug ? tag : null;
        return this;
    }

    public EasyHttp setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public EasyHttp setRetryDelay(int ms) {
        retryDelay = ms;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int ms) {
        retryIncreaseDelay = ms;
        return this;
    }

    public EasyHttp setReadTimeOut(long ms) {
        builder.readTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public EasyHttp setConnectTimeout(long ms) {
        builder.connectTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    public static class Request {
        private final String url;
        private final boolean post;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();

        Request(String url, boolean post) {
            this.url = url;
            this.post = post;
        }

        public Request headers(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Request params(Map<String, String> map) {
            params.putAll(map);
            return this;
        }

        public Observable<String> execute(Class<String> type) {
            EasyHttp http = instance;
            int[] attempt = {0};
            return Observable.fromCallable(() -> call(http))
                    .retryWhen(errors -> errors.flatMap(e -> {
                        if (!(e instanceof IOException) || attempt[0] >= http.retryCount) {
                            return Observable.error(e);
                        }
                        long delay = http.retryDelay + (long) attempt[0]++ * http.retryIncreaseDelay;
                        return Observable.timer(delay, TimeUnit.MILLISECONDS);
                    }));
        }

        private String call(EasyHttp http) throws IOException {
            okhttp3.Request.Builder request = new okhttp3.Request.Builder();
            Map<String, String> all = new LinkedHashMap<>(http.commonHeaders);
            all.putAll(headers);
            for (Map.Entry<String, String> h : all.entrySet()) {
                request.header(h.getKey(), h.getValue());
            }
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    form.add(p.getKey(), p.getValue());
                }
                request.url(url).post(form.build());
            } else {
                HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    u.addQueryParameter(p.getKey(), p.getValue());
                }
                request.url(u.build());
            }
            try (Response response = http.client().newCall(request.build()).execute()) {
                if (http.tag != null) {
                    Log.d(http.tag, response.request().method() + " " + url + " -> " + response.code());
                }
                if (!response.isSuccessful()) {
                    // an answer, not a network failure: no retry
                    throw new IllegalStateException("HTTP " + response.code() + " " + url);
                }
                return response.body().string();
            }
        }
    }
}
