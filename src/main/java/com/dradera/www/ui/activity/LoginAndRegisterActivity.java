/*
 * Signs the user in either through the one-key login SDK or with a phone number and an SMS code.
 * The one-key auth page opens by itself on the first onResume, guarded by syLoginOpened, and opens
 * again from tv_phone_login; the token it returns is exchanged with requestSyLogin. Both paths
 * store the phone and token in SPUtils, call JddManager.initUserAuthorize and then run
 * goMarketWithToken. The response to that request decides between a web page when Switch is 2 and
 * MainActivity. Failures clear JddManager's user info and, on the one-key path, close the SDK auth
 * page; onDestroy cancels the countdown and releases four subscriptions.
 */
package com.dradera.www.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.dradalio.duo.JddManager;
import com.dradera.www.MainActivity;
import com.dradera.www.R;
import com.dradera.www.base.BaseActivity;
import com.dradera.www.bean.BaseBean;
import com.dradera.www.bean.LoginAndRegisterBean;
import com.dradera.www.config.ConfigUtils;
import com.dradera.www.utils.ApiRequestUtils;
import com.dradera.www.utils.JsonUtils;
import com.dradera.www.utils.LocalJsonResultUtils;
import com.dradera.www.utils.SPUtils;
import com.dradera.www.utils.SubscribeUtils;
import com.dradera.www.utils.ToastUtils;
import com.dradera.www.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 登录页面
 */

public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGetSmsCode;
    private EditText etPhoneNum;
    private EditText etSmsCode;
    private Button btnLoginAndRegister;
    /**
     * A single 60-second resend countdown, created once in initView and restarted after each
     * successful SMS request.
     */
    private CountDownTimer countDownTimer;
    /**
     * Overwritten from the input fields on each get-code or login click; getSmsCode and toLogin
     * read these fields instead of taking parameters, so onClick must set them first.
     */
    private String phoneNum;
    private String smsCode;
    private CheckBox cbAgree;
    /**
     * Holds 0 at first, so the first back press always shows the exit hint.
     */
    private long pretime;//按两次退出应用计时
    private Disposable smsCodeDisposable;
    /**
     * Each request kind keeps only its latest subscription; a new request replaces the field
     * before onDestroy disposes it.
     */
    private Disposable loginDisposable;
    //一键登录
    private Disposable syLoginDisposable;
    private Disposable marketDisposable;
    //一键登录只在首次显示时拉起
    private boolean syLoginOpened;
    /**
     * Overlay shown while the auth page is launching; the SDK callbacks, onStop and onDestroy hide
     * it.
     */
    private RelativeLayout loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_register);
        initView();
        initListener();
    }



    private void initView() {
        tvGetSmsCode = findViewById(R.id.tv_get_sms_code);
        etPhoneNum = findViewById(R.id.et_phone_num);
        etSmsCode = findViewById(R.id.et_sms_code);
        btnLoginAndRegister = findViewById(R.id.btn_login_and_register);
        cbAgree = findViewById(R.id.cb_agree);
        loadingView = findViewById(R.id.layout_shanyan_dialog);
        // The timer must exist before any SMS request can succeed, because startCountTimer quietly
        // skips a null timer.
        initCountDownTimer();

        //设置注册按钮
        setRegisterButton(false);

    }

    //验证码倒计时
    private void initCountDownTimer() {
        // Ticks once per second for 60 s. onTick shows whole seconds, for example 59_400 ms / 1000
        // = 59 followed by the resend text, and keeps the label disabled until onFinish re-enables
        // it.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetSmsCode.setEnabled(false);
                tvGetSmsCode.setTextColor(getResources().getColor(R.color.text_color_cc));
                tvGetSmsCode.setText(millisUntilFinished / 1000 + getString(R.string.str_resend_code));

            }

            @Override
            public void onFinish() {
                tvGetSmsCode.setEnabled(true);
                tvGetSmsCode.setTextColor(getResources().getColor(R.color.text_color_5e));
                tvGetSmsCode.setText(R.string.str_get_sms_code);
            }
        };
    }

    //事件监听
    private void initListener() {
        tvGetSmsCode.setOnClickListener(this);
        btnLoginAndRegister.setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        //手机号登录
        findViewById(R.id.tv_phone_login).setOnClickListener(this);
        //协议同意
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> setRegisterButton(isChecked));
    }

    //注册按钮是否可以点击
    private void setRegisterButton(boolean isAgree) {
        // Only cbAgree's listener and initView call this, and the login click does not check
        // agreement again, so this enabled state is the only agreement check on the button.
        btnLoginAndRegister.setEnabled(isAgree);
        btnLoginAndRegister.setBackgroundResource(isAgree ? R.drawable.btn_login_selector : R.drawable.bg_unckeck_agree_shape);

    }

    //开始验证码倒计时
    private void startCountTimer() {
        if (countDownTimer != null) {
            // Called only after the server confirms the SMS was sent, so the label locks only on
            // success.
            countDownTimer.start();
        }
    }

    //关闭验证码倒计时
    private void stopCountTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_login:
                openSyLogin();
                break;
            case R.id.tv_cancle://取消
                finish();
                // Ends the whole process after finishing this activity, the same exit the double
                // back press uses.
                System.exit(0);
                break;
            case R.id.tv_get_sms_code://获取短信验证码
                phoneNum = etPhoneNum.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showToastMessage(this, R.string.str_input_phone);

                    return;
                }
                // Only the get-code path checks the number's format; the login path checks only
                // that both fields are non-empty.
                if (!UIUtils.isChinaPhoneLegal(phoneNum)) {
                    ToastUtils.showToastMessage(this, "请输入正确的手机号");

                    return;
                }
                getSmsCode();
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, PolicyActivity.class));
                break;
            case R.id.btn_login_and_register://注册并登录

                phoneNum = etPhoneNum.getText().toString();
                smsCode = etSmsCode.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showToastMessage(this, R.string.str_input_phone);

                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.showToastMessage(this, "请输入验证码");

                    return;
                }

                toLogin();

                break;
            default:
                break;
        }
    }

    //调用一键登录
    private void openSyLogin() {
        // The overlay covers the screen until the SDK reports the launch result to
        // getOpenLoginAuthStatus.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // The dialog and landscape configs are set before openLoginAuth so the auth page opens
        // with them.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getDialogUiConfig(getApplicationContext()), ConfigUtils.getLandscapeUiConfig(getApplicationContext()));
        openLoginActivity();
    }

    /**
     * 授权页面拉起
     */
    private void openLoginActivity() {
        // Two callbacks are passed: the first reports whether the auth page opened, and the lambda
        // reports what the user did on it. Both hide the overlay.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                //sdk 拉起授权页返回的错误码
                //1000代表成功
                if (1000 == code) {
                    Log.e("xibei", "拉起授权页成功： _code==" + code + "   _result==" + result);
                } else {
                    Log.e("xibei", "拉起授权页失败： _code==" + code + "   _result==" + result);
                    // Any other code except 1000 is only logged.
                    if (code == 1023) {
                        ToastUtils.showToastMessage(LoginAndRegisterActivity.this, "无法识别sim卡或没有sim卡");
                    }
                }
            }
        }, (resultCode, result) -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            //1011为用户到点击授权页返回事件.

            if (1011 == resultCode) {
                Log.e("xibei", "用户点击授权页返回： _code==" + resultCode + "   _result==" + result);
                return;
            }
            //1000为用户点击登录获取token成功返回事件.
            if (1000 == resultCode) {
                Log.e("xibei", "用户点击登录获取token成功： _code==" + resultCode);
                try {
                    // The SDK result is JSON carrying the operator token; a parse failure falls
                    // into the catch and closes the auth page through syLoginError.
                    JSONObject jsonObject = new JSONObject(result);
                    String token = JsonUtils.parseJsonString(jsonObject, "token");
                    syLoginDisposable = ApiRequestUtils.requestSyLogin(token)
                            .compose(SubscribeUtils.switchSchedulers())
                            .subscribe(response -> {
                                // The SDK loading indicator is hidden as soon as the server
                                // answers, whatever the outcome.
                                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                                JSONObject sjsonObject = new JSONObject(response);
                                int code = JsonUtils.parseJsonInt(sjsonObject, "code");

                                // Server code 1 counts as success only if both token and phone
                                // come back non-empty; otherwise the generic failure runs. Any
                                // other code shows the server's msg when there is one.
                                if (code == 1) {
                                    JSONObject data = JsonUtils.parseJsonObject(sjsonObject, "data");
                                    String loginToken = JsonUtils.parseJsonString(data, "token");
                                    String phone = JsonUtils.parseJsonString(data, "phone");
                                    Log.e("xibei", "loginToken：" + !TextUtils.isEmpty(loginToken));
                                    Log.e("xibei", "phone：" + phone);
                                    if (!TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(phone)) {

                                        // Stored before goMarketWithToken runs; true is passed so
                                        // the auth page is closed when that flow ends.
                                        SPUtils.putString("token", loginToken, LoginAndRegisterActivity.this);
                                        SPUtils.putString("phone", phone, LoginAndRegisterActivity.this);
                                        //设置登录参数
                                        JddManager.getInstance().initUserAuthorize();
                                        goMarketWithToken(true);
                                        Log.e("xibei", "toMain");

                                    } else {
                                        syLoginError();
                                    }

                                } else {
                                    syLoginError(JsonUtils.parseJsonString(sjsonObject, "msg"));
                                }

                            }, throwable -> {
                                // RxJava sends exceptions thrown inside the success lambda here
                                // too, such as a JSONException from a body it cannot parse, so
                                // those also end in the generic failure.
                                syLoginError();
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                    syLoginError();
                }

            } else {//失败
                syLoginError();
                Log.e("xibei", "用户点击登录获取token失败： _code==" + resultCode + "   _result==" + result);
            }

        });
    }

    /**
     * Generic failure: shows a toast, clears JddManager user info, hides the SDK loading and
     * closes the auth page. The overload below differs only in the toast text.
     */
    private void syLoginError() {
        ToastUtils.showToastMessage(LoginAndRegisterActivity.this, "一键登录失败");
        JddManager.getInstance().clearUserInfo();
        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    /**
     * Falls back to the generic text when the server message is null or empty.
     */
    private void syLoginError(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.showToastMessage(LoginAndRegisterActivity.this, errMsg);
        } else {
            ToastUtils.showToastMessage(LoginAndRegisterActivity.this, "一键登录失败");
        }
        JddManager.getInstance().clearUserInfo();
        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }


    //获取短信验证码
    private void getSmsCode() {
        // Runs only after onClick has checked phoneNum. An empty response does nothing at all: no
        // toast and no countdown.
        smsCodeDisposable = ApiRequestUtils.requestGetSmsCode(phoneNum)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    if (!TextUtils.isEmpty(response)) {
                        BaseBean bean = LocalJsonResultUtils.JsonToObject(response, BaseBean.class);

                        // The message starts as the success text and is replaced only on failure.
                        // Code 1 toasts success and starts the countdown; any other code toasts
                        // the server msg or, if that is empty, the generic error.
                        String message = getString(R.string.str_send_sms_code_success);
                        if (bean.getCode() == 1) {
                            startCountTimer();
                        } else {

                            if (!TextUtils.isEmpty(bean.getMsg())) {
                                message = bean.getMsg();
                            } else {
                                message = getString(R.string.str_send_sms_code_error);
                            }
                        }
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showToastMessage(this, message);
                        }

                    }
                }, throwable -> {
                    Log.e("xibei", "throwable---" + throwable.getLocalizedMessage());
                    ToastUtils.showToastMessage(this, getString(R.string.str_send_sms_code_error));
                });
    }

    //注册并登录
    private void toLogin() {

        // Sends the phoneNum and smsCode that onClick captured just before.
        loginDisposable = ApiRequestUtils.requestLoginAndRegister(phoneNum, smsCode)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.parseJsonInt(jsonObject, "code");
                    if (code == 1) {
                        // The phone is saved and JddManager initialized before the bean is parsed,
                        // so both stay in place even when data is missing and the failure toast
                        // shows.
                        SPUtils.putString("phone", phoneNum, LoginAndRegisterActivity.this);

                        //设置登录参数
                        JddManager.getInstance().initUserAuthorize();

                        LoginAndRegisterBean bean = LocalJsonResultUtils.JsonToObject(response, LoginAndRegisterBean.class);
                        LoginAndRegisterBean.TokenBean tokenBean = bean.getData();
                        if (tokenBean != null) {
                            String token = tokenBean.getToken();
                            // An empty token is not stored, but goMarketWithToken still runs.
                            if (!TextUtils.isEmpty(token)) {
                                SPUtils.putString("token", token, LoginAndRegisterActivity.this);
                            }
                            goMarketWithToken(false);
                        } else {
                            ToastUtils.showToastMessage(LoginAndRegisterActivity.this, "登录失败");
                        }
                    } else {
                        // A code other than 1 clears user info; the toast appears only if the
                        // server sent a non-empty msg, otherwise the failure is silent.
                        JddManager.getInstance().clearUserInfo();
                        String errMsg = JsonUtils.parseJsonString(jsonObject, "msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.showToastMessage(this, errMsg);
                        }
                    }


                }, throwable -> {
                    JddManager.getInstance().clearUserInfo();
                    Log.e("xibei", "throwable---" + throwable.getLocalizedMessage());
                    ToastUtils.showToastMessage(this, "登录失败");
                });
    }

    /**
     * isOneKeyLogin tells this method and doResult to close the SDK auth page, which only the
     * one-key flow opened.
     */
    private void goMarketWithToken(boolean isOneKeyLogin) {
        // On code 1, doResult routes onward; any other code opens a fresh copy of this activity.
        // The success callback finishes this instance in both cases, while an error leaves it open
        // with only a toast.
        marketDisposable = ApiRequestUtils.requestGoMarketWithToken()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.parseJsonInt(jsonObject, "code");

                    if (code == 1) {
                        doResult(jsonObject, isOneKeyLogin);
                    } else {
                        // The new instance starts with syLoginOpened false, so its first onResume
                        // opens the one-key auth page again.
                        startActivity(new Intent(LoginAndRegisterActivity.this, LoginAndRegisterActivity.class));
                        if (isOneKeyLogin) {
                            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        }
                    }
                    // Runs after both branches of the success callback, so this screen leaves the
                    // back stack; the error callback does not reach it.
                    finish();

                }, throwable -> {
                    ToastUtils.showToastMessage(LoginAndRegisterActivity.this, "登录失败");
                    if (isOneKeyLogin) {
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    }
                });
    }

    /**
     * The life and mall flags are stored before routing so later screens can read them from
     * SPUtils under life_switch and mall_switch. When allSwitch.Switch is 2, WebViewActivity opens
     * with allSwitch.url and a hidden title; any other value shows the success toast and opens
     * MainActivity.
     */
    private void doResult(JSONObject jsonObject, boolean isOneKeyLogin) {
        JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");

        JSONObject allSwitch = JsonUtils.parseJsonObject(data, "allSwitch");
        int switch_Value = JsonUtils.parseJsonInt(allSwitch, "Switch");

        int lifeSwitch = JsonUtils.parseJsonInt(data, "lifeSwitch");
        int mallSwitch = JsonUtils.parseJsonInt(data, "mallSwitch");
        SPUtils.putInt("life_switch", lifeSwitch, LoginAndRegisterActivity.this);
        SPUtils.putInt("mall_switch", mallSwitch, LoginAndRegisterActivity.this);

        if (switch_Value == 2) {//平台开关
            String url = JsonUtils.parseJsonString(allSwitch, "url");
            Intent web = new Intent(LoginAndRegisterActivity.this, WebViewActivity.class);
            web.putExtra("web_url", url);
            web.putExtra("hide_title", true);
            // This branch does not finish the activity itself; goMarketWithToken calls finish
            // after doResult returns.
            startActivity(web);

        } else {
            //to main
            ToastUtils.showToastMessage(LoginAndRegisterActivity.this, "登录成功！");
            toMain();
        }
        // The auth page closes only after the next screen has been started.
        if(isOneKeyLogin){
            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
            OneKeyLoginManager.getInstance().finishAuthActivity();
        }
    }

    private void toMain() {
        Intent main = new Intent(this, MainActivity.class);
        startActivity(main);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Two presses within 2 s exit. For example, a press at t=10_000 sets pretime; a second
        // press at 11_500 gives 1_500 ≤ 2_000 and exits, while one at 12_500 gives 2_500 and only
        // shows the hint again.
        long time = System.currentTimeMillis();
        if (time - pretime > 2 * 1000) {
            showToast("再按一次退出应用");
            pretime = time;
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // One-key login launches on the first resume only; returning from the auth page or
        // PolicyActivity leaves the SMS form usable, and tv_phone_login launches it again.
        if (!syLoginOpened) {
            syLoginOpened = true;
            openSyLogin();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // openSyLogin shows the overlay again when the next launch begins.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // Releases the SDK listeners that openLoginActivity registered, so their callbacks no
        // longer reach this activity.
        OneKeyLoginManager.getInstance().removeAllListener();

        // Cancelling keeps onTick from touching the label after destroy.
        stopCountTimer();

        // Releases all four request subscriptions so none of their callbacks run on the finished
        // activity.
        SubscribeUtils.disposable(smsCodeDisposable, loginDisposable, syLoginDisposable, marketDisposable);
    }
}
