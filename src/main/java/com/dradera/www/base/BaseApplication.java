/*
 * Starts process-wide services when the application is created. onCreate records itself as context
 * and in ContextHolder, then initializes EasyHttp, Umeng, the JalvaNo manager and Shanyan one
 * after another. The context field is shared state, read later by the JddInterface callbacks and
 * by the Shanyan init. The "token" and "phone" entries in SPUtils supply login state and user
 * identity to the JalvaNo SDK. Taps on push notifications go through a custom click handler that
 * can open a web page.
 */
package com.dradera.www.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.jalvano.auth.JddAuthActivity;
import com.jalvano.auth.JddPerfectIDCardActivity;
import com.jalvano.chat.KeFuUtils;
import com.dradalio.duo.JddManager;
import com.dradalio.duo.constant.Domain;
import com.dradalio.duo.interfaces.JddInterface;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradera.www.ui.activity.LoginAndRegisterActivity;
import com.dradera.www.ui.activity.WebViewActivity;
import com.dradera.www.utils.ContextHolder;
import com.dradera.www.utils.SPUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.model.HttpHeaders;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Application entry point; sets up HTTP, Umeng analytics and push, the JalvaNo SDK and Shanyan
 * one-tap login, in that order.
 */
public class BaseApplication extends Application {

    /**
     * Set to this application in onCreate. The JddInterface callbacks and initShanyanSDK read it,
     * so it is null until then.
     */
    public Context context;

    /**
     * Callbacks the JalvaNo SDK uses to check login state, open screens and get user data.
     */
    JddInterface mJddInterface =  new JddInterface() {

        // A user counts as logged in when SPUtils holds a non-empty "token". When there is none,
        // the login screen opens and false is still returned at once, so the caller does not wait
        // for the login to finish.
        @Override
        public boolean isThirdLogin() {
            boolean isLogin = !TextUtils.isEmpty(SPUtils.getString("token", "", context));
            if (!isLogin){
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
                // Application, which is not an Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            return isLogin;
        }

        // Forwards every argument unchanged. The context parameter here is the one the SDK passes
        // and shadows the field.
        @Override
        public void openKefu(Context context, String appKey, String sign, String url, String user) {
            KeFuUtils.open(context,appKey,sign,url,user);
        }

        @Override
        public void openUserAuth(String authJson) {
            JddAuthActivity.startJddAuthActivity(context, authJson);
        }

        @Override
        public void completeIdentityAuth() {
            JddPerfectIDCardActivity.startCompleteIdentityAuth(context);
        }

        // Uses the stored phone as both userId and mobile, and LinkedHashMap passes the keys to
        // JddJsonUtil in that insertion order. With no stored phone, both values are empty
        // strings.
        @Override
        public String initUserInfo() {
            String phone = SPUtils.getString("phone", "", context);
            Map<String, Object> paramsMap = new LinkedHashMap<>();
            paramsMap.put("userId", phone);
            paramsMap.put("mobile", phone);
            return JddJsonUtil.getParams(paramsMap).toString();
        }

        // No location is supplied, and the callbacks below this one ignore their input.
        @Override
        public String getGpsLocationInfo() {
            return "";
        }

        @Override
        public void commonResultCallBack(String json) {

        }

        @Override
        public void thirdPaySuccessCallBack() {

        }

        @Override
        public void goOrder(String json) {

        }

        @Override
        public void goShare(String json) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before initJalvaNo and initShanyanSDK, which pass context on.
        context = this;
        //全局初始化context
        ContextHolder.initContext(this);
        //网络请求框架init
        initEasyHttp();
        //UM sdk初始化
        initUM();
        //JalvaNo
        initJalvaNo();
        //闪验sdk
        initShanyanSDK();

    }

    /**
     * Turns debug mode off before init. The callback only logs the code and result of the init.
     */
    private void initShanyanSDK() {
        OneKeyLoginManager.getInstance().setDebug(false);
        OneKeyLoginManager.getInstance().init(context,
            "YOUR_SHANYAN_APP_ID", (code, result) -> {
            Log.e("xinbei","初始化： code=="+code+"   result=="+result);
        });
    }

    private void initJalvaNo() {
        // The callbacks are registered right after init, so the SDK has them before any later use.
        JddManager.getInstance().init(this, "YOUR_JDD_APP_ID", Domain.ENVIRONMENT.RELEASE);
        setJalvaNoListener();
    }

    private void setJalvaNoListener() {
        JddManager.getInstance().setJddInterface(mJddInterface);
    }

    private void initUM() {
        //初始化组件化基础库, 所有友盟业务SDK都必须调用此初始化接口。
        //     * @param context  当前宿主进程的ApplicationContext上下文对象
        //     * @param appkey     String类型,友盟统计用出来区分application的唯一的标识Key(AppKey)
        //     * @param channel    String类型,友盟统计用于区分application的渠道名称(Channel)
        //     * @param deviceType UMConfigure.DEVICE_TYPE_PHONE,手机，UMConfigure.DEVICE_TYPE_BOX，盒子；默认为手机
        //     * @param pushSecret 友盟推送密钥
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", AnalyticsConfig.getChannel(this),
                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        UMConfigure.setLogEnabled(true);
        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.e("xinbei", "注册成功：deviceToken：-------->" + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.e("xinbei", "注册失败：-------->" + "s:" + code + ",s1:" + message);
            }
        });
        // Only launchApp adds behavior here. openUrl and openActivity defer to the default
        // handling, and dealWithCustomAction ignores custom actions.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                // The default launch runs first. If the push payload then carries a non-empty
                // "URL" extra, WebViewActivity also opens with that address as "web_url". NEW_TASK
                // is added because the handler's Context need not be an Activity.
                super.launchApp(context, msg);
                if (msg != null) {
                    Map<String, String> extra = msg.extra;
                    if (extra.containsKey("URL")) {
                        String url = extra.get("URL");
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("web_url", url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }
        };
        //使用自定义的NotificationHandler
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    private void initEasyHttp() {
        // 网络请求框架初始化
        EasyHttp.init(this);
        HttpHeaders headers = new HttpHeaders();
        // Every request carries a marketchannel header with the channel that AnalyticsConfig
        // reports. ContextHolder.getContext works here only because onCreate calls initContext
        // before initEasyHttp.
        headers.put("marketchannel", AnalyticsConfig.getChannel(ContextHolder.getContext()));
        EasyHttp.getInstance()
                .addCommonHeaders(headers)
                .debug("EasyHttp", true)//调试模式+tag  false 关闭调试模式
                .setRetryCount(1)//网络不好自动重试1次
                .setRetryDelay(500)//每次延时500ms重试
                .setRetryIncreaseDelay(500)//每次延时叠加500ms
                .setReadTimeOut(30 * 1000)
                .setConnectTimeout(30 * 1000);
    }

}
