package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the Shanyan one-tap sign-in SDK's OpenLoginAuthListener (com.chuanglan.shanyan_sdk): whether the sign-in page opened (1000) or why not (1023: no SIM line number).
 */
public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
