/*
 * One shared instance. init must come first, since it stores the application context and the
 * lifecycle hook that tracks the resumed screen, both of which openLoginAuth needs.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Shanyan one-tap sign-in SDK (com.chuanglan.shanyan_sdk), whose service reads the number of
 * the SIM line through the carrier. Here the number is the device's own line number (TelephonyManager): with
 * none, opening the sign-in page fails with 1023; otherwise the page (a dialog over the resumed screen) opens
 * with 1000, and its login button reports 1000 with {"token": t}, t being URL-safe base64 without padding of
 * "sy:" + the number (the stand-in back end turns it back into the number). Back on the page reports 1011.
 */
public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private Context context;
    private Activity resumed;
    private boolean debug;
    private ShanYanUIConfig portrait, landscape, shown;
    private OneKeyLoginListener loginListener;
    private Dialog page;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The listener gets 1000 at once, whatever appId is given; nothing is registered anywhere.
     */
    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { resumed = a; }
            public void onActivityPaused(Activity a) { if (resumed == a) resumed = null; }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        listener.getInitStatus(1000, "init " + appId);
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        this.portrait = portrait;
        this.landscape = landscape;
    }

    /**
     * finishOnLogin is ignored here: the page stays open after a login tap until
     * finishAuthActivity or back. The SDK closes its page itself when this is true.
     */
    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        this.loginListener = loginListener;
        String number = null;
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            // no permission to read the line number: as good as no SIM
        }
        if (debug) {
            Log.d("OneKeyLogin", "line number " + number);
        }
        if (TextUtils.isEmpty(number)) {
            openListener.getOpenLoginAuthStatus(1023, "{\"message\":\"no SIM line number\"}");
        } else if (resumed == null) {
            // Code 1001 arises only in this stub, when no activity is resumed to host the dialog.
            openListener.getOpenLoginAuthStatus(1001, "{\"message\":\"no screen to show the page on\"}");
        } else {
            showPage(resumed, number);
            openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"ok\"}");
        }
    }

    private void showPage(Activity activity, String number) {
        finishAuthActivity();
        boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ShanYanUIConfig c = shown = land && landscape != null ? landscape : portrait != null ? portrait
                : new ShanYanUIConfig.Builder().build();
        RelativeLayout root = new RelativeLayout(activity);
        root.setBackground(c.background);
        if (!c.logoHidden && c.logo != null) {
            ImageView logo = new ImageView(activity);
            logo.setImageDrawable(c.logo);
            add(root, logo, c.logoWidth, c.logoHeight, c.logoOffsetY);
        }
        TextView num = new TextView(activity);
        num.setText(number.length() == 11 ? number.substring(0, 3) + "****" + number.substring(7) : number);
        num.setTextColor(c.numberColor);
        num.setTextSize(c.numberSize);
        add(root, num, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, c.numOffsetY);
        Button login = new Button(activity);
        login.setText(c.logBtnText);
        login.setTextColor(c.logBtnTextColor);
        login.setTextSize(c.logBtnTextSize);
        login.setBackground(c.logBtnImg);
        add(root, login, c.logBtnWidth, c.logBtnHeight, c.logBtnOffsetY);
        TextView privacy = new TextView(activity);
        privacy.setText("登录即同意《" + c.privacyOne + "》《" + c.privacyTwo + "》并授权获取本机号码");
        privacy.setTextColor(c.privacyColor);
        privacy.setGravity(Gravity.CENTER);
        add(root, privacy, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                c.logBtnOffsetY + c.logBtnHeight + 16);
        Dialog dialog = page = new Dialog(activity);
        for (ShanYanUIConfig.CustomView v : c.customViews) {
            detach(v.view);
            root.addView(v.view);
            v.view.setOnClickListener(view -> {
                if (v.listener != null) v.listener.onClick(activity, view);
                if (v.finish) dialog.cancel();
            });
        }
        if (c.loadingView != null) {
            detach(c.loadingView);
            root.addView(c.loadingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        String token = Base64.encodeToString(("sy:" + number).getBytes(StandardCharsets.US_ASCII),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        login.setOnClickListener(v -> {
            setLoadingVisibility(true);
            if (loginListener != null) loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
        });
        dialog.setOnCancelListener(d -> {
            if (loginListener != null) loginListener.getOneKeyLoginStatus(1011, "{\"message\":\"back\"}");
        });
        dialog.setContentView(root);
        dialog.getWindow().setLayout(dp(c.width), dp(c.height));
        dialog.getWindow().setDimAmount(c.dimAmount);
        dialog.show();
    }

    private void add(RelativeLayout root, View view, int w, int h, int top) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w > 0 ? dp(w) : w, h > 0 ? dp(h) : h);
        lp.topMargin = dp(top);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(view, lp);
    }

    private static void detach(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLoadingVisibility(boolean visible) {
        if (shown != null && shown.loadingView != null) {
            shown.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void finishAuthActivity() {
        if (page != null && page.isShowing()) page.dismiss();
        page = null;
    }

    public void removeAllListener() {
        loginListener = null;
    }
}
