/*
 * Uploads files one after another on the thread pool, PUTting each to ossUrl + userId + "/" + file
 * name. It then reports once through Platform: all URLs on success, or onFailure at the first
 * error. Results are delivered to whatever listener is set when they arrive.
 */
package com.dradalio.duo.thirdpart.oss;

import android.content.Context;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.utils.Platform;
import com.dradalio.duo.utils.ThreadPoolUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 把文件逐个 PUT 到对象存储（地址/用户编号/文件名），结果在主线程回调
 */
public class OssUploadTaskImpl {
    private final String userId;
    private final List<String> paths;
    private OssUploadListener listener;

    public OssUploadTaskImpl(Context context, String userId, String path) {
        this(context, userId, Collections.singletonList(path));
    }

    public OssUploadTaskImpl(Context context, String userId, List<String> paths) {
        this.userId = userId;
        // The list is kept as given; an empty list succeeds with no URLs.
        this.paths = paths;
    }

    public void setOssUploadListener(OssUploadListener listener) {
        this.listener = listener;
    }

    public void onStart() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> urls = new ArrayList<>();
                boolean success = true;
                try {
                    for (String path : paths) {
                        File file = new File(path);
                        // For example, userId "42" and path "/sdcard/a.jpg" give ossUrl +
                        // "42/a.jpg".
                        String url = JddManager.getInstance().getEnvironment().ossUrl + userId + "/" + file.getName();
                        // An unknown extension makes guessContentTypeFromName return null.
                        // String.valueOf turns that into "null", which MediaType.parse rejects, so
                        // the body is sent without a content type.
                        MediaType type = MediaType.parse(String.valueOf(URLConnection.guessContentTypeFromName(file.getName())));
                        Request request = new Request.Builder().url(url).put(RequestBody.create(type, file)).build();
                        // try-with-resources closes each response before the next upload.
                        try (Response response = AsyncRequest.getInstance().getOkHttpClient().newCall(request).execute()) {
                            // A non-2xx reply stops the loop, so later files are not tried.
                            if (!response.isSuccessful()) {
                                throw new IOException("upload failed: " + response.code());
                            }
                        }
                        // A URL is added only after its upload succeeds.
                        urls.add(url);
                    }
                } catch (IOException e) {
                    success = false;
                }
                final boolean result = success;
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener drops the result, so setOssUploadListener should come
                        // before onStart.
                        if (listener == null) {
                            return;
                        }
                        if (result) {
                            listener.onSuccess(urls);
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        });
    }
}
