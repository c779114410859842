/*
 * Shows the app version and routes help taps: close finishes the page, and the two help rows open
 * QuestionActivity with QUE_TYPE 1 or 2. onResume and onPause report the page to MobclickAgent as
 * a matched pair, so both overrides must keep calling it.
 */
package com.dradera.www.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dradera.www.R;
import com.dradera.www.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvVersion = findViewById(R.id.tv_version);
        // If the version lookup fails, getAppVersionName returns null, and string concatenation
        // turns the label into "null版本".
        tvVersion.setText(getAppVersionName(this) + "版本");
        initListener();
    }

    @Override
    protected void setStatusBar() {
        // Below Android M (API 23) the method returns without tinting; from M on the bar is set to
        // text_color_51 with a statusBarAlpha of 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_51), 0);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.fl_modify_phone).setOnClickListener(this);
        findViewById(R.id.fl_sms_code).setOnClickListener(this);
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

    /**
     * Reads versionName for this package from PackageManager; any exception, such as
     * NameNotFoundException, is printed and null is returned.
     */
    public static String getAppVersionName(Activity context) {
        String versionName = null;
        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_close://返回
                finish();
                break;
            case R.id.fl_modify_phone://修改手机号
                Intent intent1 = new Intent(this, QuestionActivity.class);
                // The QUE_TYPE extra tells QuestionActivity which topic to show: 1 for the
                // change-phone row here and 2 for the SMS-code row below.
                intent1.putExtra(QuestionActivity.QUE_TYPE, 1);
                startActivity(intent1);
                break;
            case R.id.fl_sms_code://收不到短信验证码
                Intent intent2 = new Intent(this, QuestionActivity.class);
                intent2.putExtra(QuestionActivity.QUE_TYPE, 2);
                startActivity(intent2);
                break;
        }
    }
}
