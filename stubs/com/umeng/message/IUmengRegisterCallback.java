package com.umeng.message;

/**
 * Stand-in for Umeng push's IUmengRegisterCallback (com.umeng.message): the result of registering for push.
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
