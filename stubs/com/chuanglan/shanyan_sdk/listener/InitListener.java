package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the Shanyan one-tap sign-in SDK's InitListener (com.chuanglan.shanyan_sdk): the result of init.
 */
public interface InitListener {

    void getInitStatus(int code, String result);
}
