/*
 * Holds the SDK's shared state in one lazily created instance. init stores the application
 * context, app id and environment, sets up PreferManager and gives AsyncRequest its OkHttpClient,
 * so it must run before any call that reads preferences or sends a request. initUserAuthorize
 * posts the host's user info and saves the reply under USER_INFO and USER_ID, which
 * getUserInfoData reads back. openPage stores a relative page in url and then starts
 * JddWebActivity. The location and device-hash methods use no stored state except the preferences
 * file through PreferManager.
 */
package com.dradalio.duo;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.dradalio.duo.constant.Domain;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.interfaces.GpsLocationCallBackInterface;
import com.dradalio.duo.interfaces.JddInterface;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradalio.duo.utils.Platform;
import com.dradalio.duo.utils.ThreadPoolUtils;
import com.dradalio.duo.view.JddWebView;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * SDK 入口
 */
public class JddManager {
    /**
     * Preference key for the whole saved user JSON; clearUserInfo writes "" here.
     */
    private static final String USER_INFO = "jzsdk_user_info";
    /**
     * Preference key for the userId alone, written alongside USER_INFO.
     */
    private static final String USER_ID = "jzsdk_user_id";

    private static JddManager mInstance;

    private Context context;
    private String appId;
    /**
     * Stays RELEASE until init replaces it.
     */
    private Domain.ENVIRONMENT environment = Domain.ENVIRONMENT.RELEASE;
    private JddInterface jddInterface;
    private JddWebView webView;
    private String url;

    /**
     * Synchronized so that two threads making the first call still share one instance.
     */
    public static synchronized JddManager getInstance() {
        if (mInstance == null) {
            mInstance = new JddManager();
        }
        return mInstance;
    }

    public void init(Context context, String appId, Domain.ENVIRONMENT environment) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // Activity that called init.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.environment = environment;
        // Every PreferManager accessor uses the SharedPreferences opened here, so this must come
        // before any of them.
        PreferManager.init(this.context);
        // One client is used for every request, with the same connect, read and write timeout of
        // AsyncRequest.DEFAULT_MILLISECONDS.
        AsyncRequest.getInstance().initClient(new OkHttpClient.Builder()
                .connectTimeout(AsyncRequest.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(AsyncRequest.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(AsyncRequest.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build());
    }

    public Domain.ENVIRONMENT getEnvironment() {
        return environment;
    }

    public String getAppId() {
        return appId;
    }

    public void setJddInterface(JddInterface jddInterface) {
        this.jddInterface = jddInterface;
    }

    public JddInterface getJddInterface() {
        return jddInterface;
    }

    /**
     * 当前 SDK 用户：{channel, token, imei, userId}，未授权时为 ""
     */
    public String getUserInfoData() {
        return PreferManager.getString(USER_INFO, "");
    }

    /**
     * 用宿主提供的用户信息向 SDK 后台授权，保存返回的 SDK 用户
     */
    public void initUserAuthorize() {
        // Cleared before the request, so a failed or rejected authorization leaves getUserInfoData
        // returning "" rather than the previous user.
        clearUserInfo();
        // setJddInterface must have been called first, because the request body is the string from
        // the host's initUserInfo.
        AsyncRequest.post()
                .url(AppUtils.appendUrl("juziAuth/user/authorize"))
                .addJsonRquestDatas(jddInterface.initUserInfo())
                .build()
                .execute(new TRequestRawCallBack() {
                    @Override
                    public void callback(JSONObject jsonObject, String msg, boolean result) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Nothing is saved unless the call succeeded and the reply holds a "data"
                        // object.
                        if (!result || data == null) {
                            return;
                        }
                        // LinkedHashMap keeps the keys in the order they are put: channel, token,
                        // imei, userId.
                        Map<String, Object> userInfo = new LinkedHashMap<>();
                        userInfo.put("channel", data.optString("channel"));
                        userInfo.put("token", data.optString("token"));
                        // The imei comes from this device, not from the server reply.
                        userInfo.put("imei", AppUtils.getIMEI(context));
                        userInfo.put("userId", data.optString("userId"));
                        PreferManager.setString(USER_INFO, JddJsonUtil.getParams(userInfo).toString());
                        PreferManager.setString(USER_ID, data.optString("userId"));
                    }
                });
    }

    /**
     * Writes empty strings instead of removing the keys, so readers get "" in both cases.
     */
    public void clearUserInfo() {
        PreferManager.setString(USER_INFO, "");
        PreferManager.setString(USER_ID, "");
    }

    public void setWebView(JddWebView webView) {
        this.webView = webView;
    }

    public JddWebView getWebView() {
        return webView;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void openLoanPage(Context context) {
        openPage(context, "borrowMoney/webapp/index.html");
    }

    public void openCreditWalletPage(Context context) {
        openPage(context, "borrowMoney/webapp/user/credit-box.html");
    }

    /**
     * The page is stored before the activity starts, so the activity can read it back through
     * getUrl.
     */
    private void openPage(Context context, String page) {
        setUrl(page);
        AnimUtils.toLeftAnim(context, new Intent(context, JddWebActivity.class));
    }

    /**
     * 最近一次定位及其地址，在主线程回调；没有定位时回调 false
     */
    public void startGetLocationMsg(final Context context, final GpsLocationCallBackInterface callBack) {
        // Keeps the newest last-known fix from all enabled providers. For example, a GPS fix at
        // time 1000 and a network fix at time 2000 gives the network fix.
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the loop stops here, and best keeps whatever fix was
            // found before the exception, or null.
            e.printStackTrace();
        }
        if (best == null) {
            // The "no fix" result goes through Platform the same way as the success result, so the
            // callback always arrives by one route.
            Platform.get().execute(() -> callBack.callback(false, ""));
            return;
        }
        final Location location = best;
        // Geocoder lookups block, so the address is resolved on the thread pool.
        ThreadPoolUtils.execute(() -> {
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("gpsLatitude", String.valueOf(location.getLatitude()));
            msg.put("gpsLongitude", String.valueOf(location.getLongitude()));
            Address address = null;
            try {
                // Asks for at most one address, in the Chinese locale.
                List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                address = list == null || list.isEmpty() ? null : list.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without an address, the four address fields are "" and the callback still reports
            // true.
            msg.put("gpsProvince", address == null ? "" : address.getAdminArea());
            msg.put("gpsCity", address == null ? "" : address.getLocality());
            msg.put("gpsDistrict", address == null ? "" : address.getSubLocality());
            msg.put("gpsAddress", address == null ? "" : address.getAddressLine(0));
            final String json = JddJsonUtil.getParams(msg).toString();
            Platform.get().execute(() -> callBack.callback(true, json));
        });
    }

    /**
     * 设备指纹：设备标识与机型信息的 SHA-256
     */
    public String getFMBlackBox(Context context) {
        // Joins ANDROID_ID, brand, model and build fingerprint with "|" before hashing.
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        try {
            // SHA-256 gives 32 bytes, which Base64 with NO_WRAP turns into 44 characters with no
            // line break.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(device.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            // Returns "" instead of throwing if the digest cannot be made.
            return "";
        }
    }
}
