/*
 * Builds the app's HTTP calls with EasyHttp: each request method returns an Observable that yields
 * the raw response body as a String and leaves parsing to the caller. Session calls add the token
 * saved in preferences as a header, and some calls post the phone number saved there. Both lookups
 * go through ContextHolder, so initContext must have run first. The go... methods and
 * countCreditDetail subscribe on their own, switch threads with SubscribeUtils and return the
 * Disposable so the caller can cancel.
 */
package com.dradera.www.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradera.www.ui.activity.LoginAndRegisterActivity;
import com.dradera.www.ui.activity.WebViewActivity;
import com.umeng.analytics.AnalyticsConfig;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.json.JSONObject;

public class ApiRequestUtils {

    /**
     * Endpoint addresses; they differ only in the c and m query parameters that pick the server
     * action.
     */
    private final static String URL_GET_SMS_CODE = "http://www.app.example/index.php?c=jwtbase&m=send_msg";
    private final static String URL_LOGIN_AND_REGISTER = "http://www.app.example/index.php?c=jwtbase&m=login_auth";
    private final static String URL_H5 = "http://www.app.example/index.php?c=jwtbase&m=h5";
    private final static String URL_GO_MARKET = "http://www.app.example/index.php?c=api&m=android_kg";
    private final static String URL_GO_MARKET_WITH_TOKEN = "http://www.app.example/index.php?c=show&m=androidSwitch";
    private final static String URL_SHOW_DETAIL = "http://www.app.example/index.php?c=show&m=detail";
    private final static String URL_AUTH = "http://www.app.example/index.php?c=list_&m=baiRong";
    private final static String URL_COUNT_MORE = "http://www.app.example/index.php?c=home&m=get_xyxs";
    private final static String URL_USER_STATUS = "http://www.app.example/index.php?c=list_&m=hmd_userinfo";
    private final static String URL_USER_INFO = "http://www.app.example/index.php?c=show&m=user";
    private final static String URL_CREDIT_DATA = "http://www.app.example/index.php?c=list_&m=get_list";
    private final static String URL_CATEGORY_DATA = "http://www.app.example/index.php?c=list_&m=category_show";
    private final static String URL_SY_LOGIN = "http://www.app.example/index.php?c=jwtbase&m=login_auth_sy";
    private final static String URL_NOTICE = "http://www.app.example/index.php?c=cat&m=officialAnnouncement";
    private final static String URL_LOGOUT = "http://www.app.example/index.php?c=show&m=logOffUser";
    private final static String URL_WEB_DOWNLOAD_CONTROL = "http://www.app.example/index.php?c=cron&m=downloadControl";
    private final static String URL_AUTH_SWITCH = "http://www.app.example/index.php?c=show&m=listSwitch";
    private final static String URL_SHOW_POPUP = "http://www.app.example/index.php?c=home&m=popup";
    private final static String URL_CREDIT_PRODUCT_LIST = "http://www.app.example/index.php?c=show&m=GetProductList";
    private final static String BASE_URL = "http://www.app.example/index.php";
    private final static String URL_SHOW_MAIN_DETAIL = "http://www.app.example/index.php?c=show&m=BannerHitDetail";
    private final static String URL_MAIN = "http://www.app.example/index.php?c=home&m=HomeContent";

    public static Observable<String> requestNotice() {
        // Plain GET with no token, headers or parameters.
        return EasyHttp.get(URL_NOTICE)
                .execute(String.class);
    }

    public static Observable<String> requestLogout() {
        // If no token is stored, an empty token header is sent instead of being left out.
        String token = SPUtils.getString("token", "",
                ContextHolder.getContext()
                        .getApplicationContext());
        return EasyHttp.get(URL_LOGOUT)
                .headers("token", token)
                .execute(String.class);
    }

    public static Observable<String> requestWebDownloadControl() {
        // Sends the distribution channel reported by the analytics SDK as a header; no token is
        // needed.
        return EasyHttp.post(URL_WEB_DOWNLOAD_CONTROL)
                .headers("HTTP_MARKETCHANNEL", AnalyticsConfig.getChannel(ContextHolder.getContext()))
                .execute(String.class);
    }

    public static Observable<String> requestAuthSwitch() {
        String token = SPUtils.getString("token", "",
                ContextHolder.getContext()
                        .getApplicationContext());
        return EasyHttp.get(URL_AUTH_SWITCH)
                .headers("token", token)
                .execute(String.class);
    }

    public static Observable<String> requestShowPopup() {
        return EasyHttp.post(URL_SHOW_POPUP)
                .execute(String.class);
    }

    public static Observable<String> requestCreditProductList(String type) {
        // The type goes as a form field next to the token header.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", type);
        String token = SPUtils.getString("token", "",
                ContextHolder.getContext()
                        .getApplicationContext());
        return EasyHttp.post(URL_CREDIT_PRODUCT_LIST)
                .headers("token", token)
                .params(hashMap)
                .execute(String.class);
    }

    public static Observable<String> requestGetSmsCode(String phone) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Posts the phone number as the only form field and needs no token.
        return EasyHttp.post(URL_GET_SMS_CODE)
                .params(map)
                .execute(String.class);
    }

    public static Observable<String> requestLoginAndRegister(String phone, String smsCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("verify_code", smsCode);
        // qid is added only for two specific channel names, compared ignoring case. Example: a
        // channel equal to the second name in any letter case sends qid "1035", while an empty or
        // other channel sends no qid field at all.
        String channel = AnalyticsConfig.getChannel(ContextHolder.getContext());
        if (!TextUtils.isEmpty(channel)) {
            if ("xiaomi".equalsIgnoreCase(channel)) {
                map.put("qid", "1036");
            } else if ("VIVO".equalsIgnoreCase(channel)) {
                map.put("qid", "1035");
            }
        }
        return EasyHttp.post(URL_LOGIN_AND_REGISTER)
                .params(map)
                .execute(String.class);
    }

    public static Observable<String> requestCreditData() {
        return EasyHttp.post(URL_CREDIT_DATA)
                .execute(String.class);
    }

    public static Observable<String> requestCategoryData(String catId) {
        // The category id is sent under the key catid, with no token.
        HashMap<String, String> map = new HashMap<>();
        map.put("catid", catId);
        return EasyHttp.post(URL_CATEGORY_DATA)
                .params(map)
                .execute(String.class);
    }

    public static Observable<String> requestShowDetail(String showId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("show_id", showId);
        // Same token header pattern as the other session calls; goProDetail subscribes to this
        // request.
        String token = SPUtils.getString("token", "",
                ContextHolder.getContext()
                        .getApplicationContext());
        return EasyHttp.post(URL_SHOW_DETAIL)
                .headers("token", token)
                .params(map)
                .execute(String.class);
    }

    public static Observable<String> requestMainShowDetail(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // Sends the item id under "id" to a different action than requestShowDetail.
        // goMainProDetail and countCreditDetail are both built on it.
        String token = SPUtils.getString("token", "",
                ContextHolder.getContext()
                        .getApplicationContext());
        return EasyHttp.post(URL_SHOW_MAIN_DETAIL)
                .headers("token", token)
                .params(map)
                .execute(String.class);
    }

    /**
     * Subscribes at once. On code 1 the data object's url is opened in WebViewActivity under the
     * "web_url" extra. Any other code removes the stored token and opens the login screen.
     */
    public static Disposable goProDetail(Context context, String showId) {
        return ApiRequestUtils.requestShowDetail(showId)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // Invalid JSON throws inside the success consumer; RxJava hands that to the
                    // error consumer, which shows the toast.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.parseResultCode(response);
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                        String url = JsonUtils.parseJsonString(data, "url");
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("web_url", url);
                        context.startActivity(intent);
                    } else {
                        SPUtils.remove("token", context);
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        context.startActivity(intent);
                    }
                }, throwable -> {
                    ToastUtils.showToastMessage(context, "请求出错");
                });
    }

    /**
     * Same flow as goProDetail, but backed by requestMainShowDetail, so it takes a home-item id
     * instead of a show id.
     */
    public static Disposable goMainProDetail(Context context, String id) {
        return ApiRequestUtils.requestMainShowDetail(id)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.parseResultCode(response);
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                        String url = JsonUtils.parseJsonString(data, "url");
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("web_url", url);
                        context.startActivity(intent);
                    } else {
                        // With the token removed, later calls that read it send an empty token
                        // header until a new one is stored.
                        SPUtils.remove("token", context);
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        context.startActivity(intent);
                    }
                }, throwable -> {
                    ToastUtils.showToastMessage(context, "请求出错");
                });
    }

    /**
     * Sends the same request as goMainProDetail but ignores the response and any error, so nothing
     * is opened or shown. The empty error consumer also keeps failures away from RxJava's global
     * error handler.
     */
    public static Disposable countCreditDetail(Context context, String id) {
        return ApiRequestUtils.requestMainShowDetail(id)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                }, throwable -> {
                });
    }

    public static Observable<String> requestGoMarket() {
        // Sends the app version name, a fixed channel value and the analytics channel as headers,
        // without a token. requestGoMarketWithToken sends the same three plus the stored token.
        return EasyHttp.get(URL_GO_MARKET)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", AnalyticsConfig.getChannel(ContextHolder.getContext()))
                .execute(String.class);
    }

    public static Observable<String> requestGoMarketWithToken() {
        String token = SPUtils.getString("token", "",
                ContextHolder.getContext()
                        .getApplicationContext());
        return EasyHttp.get(URL_GO_MARKET_WITH_TOKEN)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", AnalyticsConfig.getChannel(ContextHolder.getContext()))
                .execute(String.class);
    }

    public static Observable<String> requestUserInfo() {
        String token = SPUtils.getString("token", "",
                ContextHolder.getContext()
                        .getApplicationContext());
        return EasyHttp.post(URL_USER_INFO)
                .headers("token", token)
                .execute(String.class);
    }

    public static Observable<String> requestH5() {
        return EasyHttp.get(URL_H5)
                .execute(String.class);
    }

    public static Observable<String> requestSyLogin(String token) {
        // Here the token is passed in and sent as a form field, not read from preferences as a
        // header. qid follows the same channel rule as requestLoginAndRegister.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("type", "android");
        String channel = AnalyticsConfig.getChannel(ContextHolder.getContext());
        if (!TextUtils.isEmpty(channel)) {
            if ("xiaomi".equalsIgnoreCase(channel)) {
                map.put("qid", "1036");
            } else if ("VIVO".equalsIgnoreCase(channel)) {
                map.put("qid", "1035");
            }
        }
        return EasyHttp.post(URL_SY_LOGIN)
                .params(map)
                .execute(String.class);
    }

    public static Observable<String> requestAuth(String name, String sfz) {
        // If no phone number is stored, an empty phone value is posted along with name and sfz.
        String phone = SPUtils.getString("phone", "", ContextHolder.getContext());
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("name", name);
        map.put("sfz", sfz);
        return EasyHttp.post(URL_AUTH)
                .params(map)
                .execute(String.class);
    }

    public static Observable<String> requestUserStatus() {
        // The stored phone number is the only field sent. NewMainFragment.goJdd reads hmd and
        // hmd_kg from the data object of this response.
        String phone = SPUtils.getString("phone", "", ContextHolder.getContext());
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        return EasyHttp.post(URL_USER_STATUS)
                .params(map)
                .execute(String.class);
    }

    public static Observable<String> requestCountMore() {
        // Posts only the stored phone number, empty if none is saved.
        String phone = SPUtils.getString("phone", "", ContextHolder.getContext());
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        return EasyHttp.post(URL_COUNT_MORE)
                .params(map)
                .execute(String.class);
    }

    public static Observable<String> requestMain() {
        // Plain GET with no token or parameters; NewMainFragment parses the body as MainResult.
        return EasyHttp.get(URL_MAIN)
                .execute(String.class);
    }
}
