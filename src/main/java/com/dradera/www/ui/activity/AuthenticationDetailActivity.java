/*
 * Second step of the auth flow: it reads the hmd value passed as AUTH_TYPE, and a tap on either
 * card asks requestAuthSwitch whether to open AuthenticationListActivity. When that switch answer
 * is anything but "1", card 1 opens JddManager's loan page for type "1" and otherwise shows
 * CreditDialogFragment; card 2 skips the request for type "1" and goes straight to the loan page.
 * It registers with EventBus in onCreate and unregisters in onDestroy, finishing itself when the
 * string "cancel" is posted.
 */
package com.dradera.www.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradalio.duo.JddManager;
import com.dradera.www.R;
import com.dradera.www.base.BaseActivity;
import com.dradera.www.utils.ApiRequestUtils;
import com.dradera.www.utils.JsonUtils;
import com.dradera.www.utils.SPUtils;
import com.dradera.www.utils.SubscribeUtils;
import com.dradera.www.utils.ToastUtils;
import com.dradera.www.view.CreditDialogFragment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AuthenticationDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the hmd value; the same key forwards it to AuthenticationListActivity.
     */
    public static final String AUTH_TYPE = "AUTH_TYPE";
    private String authType;
    private Disposable authDisposable1, authDisposable2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_detail);
        initView();
        initListener();
        EventBus.getDefault().register(this);
    }

    /**
     * Receives every String posted on the default bus, including the user-status strings
     * AuthenticationActivity sends, but only "cancel" does anything, and it runs on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCancel(String content) {
        if ("cancel".equals(content)) {
            finish();
        }
    }

    private void initView() {
        // Null if the activity was started without the extra; every check uses
        // "1".equals(authType), so null falls into the non-"1" branches.
        authType = getIntent().getStringExtra(AUTH_TYPE);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.iv_auth1).setOnClickListener(this);
        findViewById(R.id.iv_auth2).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both card subscriptions are handed over here, along with unregistering from EventBus,
        // which must match the register call in onCreate.
        SubscribeUtils.disposable(authDisposable1, authDisposable2);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        switch (vid) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.iv_auth1:
                // Card 1: code 1 with data "1" opens the list page, and code 1 with any other data
                // chooses the loan page or the credit dialog by authType; any other code does
                // nothing, and parse or network errors show 请求出错.
                authDisposable1 = ApiRequestUtils.requestAuthSwitch()
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(result -> {
                            JSONObject json = new JSONObject(result);
                            int code = JsonUtils.parseResultCode(result);
                            if (code == 1) {
                                String data = JsonUtils.parseJsonString(json, "data");
                                if ("1".equals(data)) {
                                    Intent intent = new Intent(AuthenticationDetailActivity.this, AuthenticationListActivity.class);
                                    intent.putExtra(AUTH_TYPE, authType);
                                    startActivity(intent);
                                } else {
                                    if ("1".equals(authType)) {
                                        JddManager.getInstance().openLoanPage(AuthenticationDetailActivity.this);
                                    } else {
                                        showCreditDialog();
                                    }
                                }
                            }
                        }, throwable -> {
                            ToastUtils.showToastMessage(this, "请求出错");
                        });
                break;
            case R.id.iv_auth2:
                // For authType "1" card 2 never calls the server; for any other type the switch
                // decides between the list page and the credit dialog, never the loan page.
                if ("1".equals(authType)) {
                    JddManager.getInstance().openLoanPage(AuthenticationDetailActivity.this);
                    break;
                }
                // Repeated taps overwrite authDisposable2, so onDestroy only sees the latest
                // card-2 subscription.
                authDisposable2 = ApiRequestUtils.requestAuthSwitch()
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(result -> {
                            JSONObject json = new JSONObject(result);
                            int code = JsonUtils.parseResultCode(result);
                            if (code == 1) {
                                String data = JsonUtils.parseJsonString(json, "data");
                                if ("1".equals(data)) {
                                    Intent intent = new Intent(AuthenticationDetailActivity.this, AuthenticationListActivity.class);
                                    intent.putExtra(AUTH_TYPE, authType);
                                    startActivity(intent);
                                } else {
                                    showCreditDialog();
                                }
                            }
                        }, throwable -> {
                            ToastUtils.showToastMessage(this, "请求出错");
                        });
                break;
        }
    }

    private void showCreditDialog() {
        // life_switch defaults to 1 when unset; 1 gives autoFinish false and any other stored
        // value, for example 0, gives true.
        int life = SPUtils.getInt("life_switch", 1, AuthenticationDetailActivity.this);
        boolean autoFinish = life == 1 ? false : true;
        CreditDialogFragment fragment = new CreditDialogFragment(autoFinish);
        fragment.show(getSupportFragmentManager(), "CreditDialogFragment");
    }
}
