package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the Shanyan one-tap sign-in SDK's OneKeyLoginListener (com.chuanglan.shanyan_sdk): what the user did on the sign-in page (1000 with the token, 1011 back).
 */
public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
