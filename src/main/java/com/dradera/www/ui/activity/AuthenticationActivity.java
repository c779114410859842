/*
 * Collects a name and ID number, sends them through ApiRequestUtils.requestAuth, and on success
 * posts a user-status string on EventBus and moves on to AuthenticationDetailActivity carrying the
 * hmd value. The Next button's look and enabled state follow the agree checkbox through
 * setNextButton. The request's Disposable is kept in a field and handed to
 * SubscribeUtils.disposable in onDestroy.
 */
package com.dradera.www.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dradera.www.R;
import com.dradera.www.base.BaseActivity;
import com.dradera.www.utils.ApiRequestUtils;
import com.dradera.www.utils.JsonUtils;
import com.dradera.www.utils.SubscribeUtils;
import com.dradera.www.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName, etNum;
    private CheckBox cbAgree;
    private Button btnNext;
    private Disposable dispose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        initView();
        initListener();
    }

    private void initView() {
        etName = findViewById(R.id.et_name);
        etNum = findViewById(R.id.et_num);
        cbAgree = findViewById(R.id.cb_agree);
        btnNext = findViewById(R.id.btn_next);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        // setNextButton runs only when the checkbox changes, so until the first toggle the button
        // keeps whatever state the layout gives it.
        cbAgree.setOnCheckedChangeListener((checkBox, flag) -> setNextButton(flag));
        btnNext.setOnClickListener(this);
    }

    private void setNextButton(boolean flag) {
        btnNext.setEnabled(flag);
        // Enabled and disabled states change both text color and background together, so all three
        // must stay in step when either state is restyled.
        btnNext.setTextColor(flag ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_999999));
        btnNext.setBackgroundResource(flag ? R.drawable.btn_login_selector : R.drawable.bg_auth_uncheck_agree_shape);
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
        SubscribeUtils.disposable(dispose);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        switch (vid) {
            case R.id.ll_menu_close://返回
                finish();
                break;
            case R.id.btn_next:
                // Both fields are only checked for emptiness, name first; with both empty only
                // 请输入姓名 is shown and no request is sent.
                String name = etName.getText().toString();
                String number = etNum.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToastMessage(this, "请输入姓名");
                    break;
                }
                if (TextUtils.isEmpty(number)) {
                    ToastUtils.showToastMessage(this, "请输入身份证号码");
                    break;
                }
                // Each tap starts a new request and overwrites dispose, so only the latest
                // subscription is referenced when onDestroy runs.
                dispose = ApiRequestUtils.requestAuth(name, number)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(response -> {
                            // new JSONObject throws on a body that isn't JSON; RxJava routes an
                            // exception thrown inside the success consumer to the error consumer,
                            // which shows 请求出错.
                            JSONObject result = new JSONObject(response);
                            int code = JsonUtils.parseResultCode(response);
                            // Only code 1 moves forward. Code -1 shows an ID error; any other code
                            // shows nothing, and a request error shows 请求出错.
                            if (code == 1) {
                                JSONObject data = JsonUtils.parseJsonObject(result, "data");
                                String hmd = JsonUtils.parseJsonString(data, "hmd");
                                // hmd "1" and "2" post different EventBus strings; any other hmd
                                // posts nothing but still opens the detail page with that value as
                                // AUTH_TYPE.
                                if ("1".equals(hmd)) {
                                    //正常用户
                                    EventBus.getDefault().post("normalUser");
                                } else if ("2".equals(hmd)) {
                                    String hmd_kg = JsonUtils.parseJsonString(data, "hmd_kg");
                                    // With hmd "2", hmd_kg "1" posts blacklistUser1 and every
                                    // other hmd_kg value posts blacklistUser2.
                                    if ("1".equals(hmd_kg)) {
                                        EventBus.getDefault().post("blacklistUser1");
                                    } else {
                                        EventBus.getDefault().post("blacklistUser2");
                                    }
                                }
                                Intent intent = new Intent(AuthenticationActivity.this, AuthenticationDetailActivity.class);
                                intent.putExtra(AuthenticationDetailActivity.AUTH_TYPE, hmd);
                                startActivity(intent);
                                // Finishing here takes this form off the back stack, so pressing
                                // back on the detail page skips it.
                                AuthenticationActivity.this.finish();
                            } else if (code == -1) {
                                ToastUtils.showToastMessage(this, "身份证不对！");
                            }
                        }, throwable -> {
                            ToastUtils.showToastMessage(this, "请求出错");
                        });
                break;
        }
    }
}
