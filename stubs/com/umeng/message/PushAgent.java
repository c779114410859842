package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's PushAgent (com.umeng.message). There is no push service here: registering reports
 * a failure, and the notification click handler is kept for the notifications delivered to the app.
 */
public class PushAgent {

    private static PushAgent instance;
    private UmengNotificationClickHandler handler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.handler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return handler;
    }
}
