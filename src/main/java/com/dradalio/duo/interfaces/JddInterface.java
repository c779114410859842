/*
 * Callbacks the host app implements for login, auth, location, results, payment, orders and
 * sharing.
 */
package com.dradalio.duo.interfaces;

import android.content.Context;

/**
 * 宿主 App 实现的回调
 */
public interface JddInterface {
    boolean isThirdLogin();

    void openKefu(Context context, String appKey, String sign, String url, String user);

    void openUserAuth(String authJson);

    void completeIdentityAuth();

    /**
     * JddManager.initUserAuthorize posts this string as the body of the authorization request.
     */
    String initUserInfo();

    String getGpsLocationInfo();

    void commonResultCallBack(String json);

    void thirdPaySuccessCallBack();

    void goOrder(String json);

    void goShare(String json);
}
