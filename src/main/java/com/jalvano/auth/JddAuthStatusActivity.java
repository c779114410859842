/*
 * Shows the result of an authorization request. The page state, a retry-time message and a risk
 * token come from the launching intent, and initData picks the icon, texts, title and button for
 * that state. In the repeat-device state, the button first fetches the GPS location and then sends
 * a confirm-repeat request. If that request succeeds, the page switches to the success state.
 * pageStatus is shared by onClick and dispatchKeyEvent, so a state change also changes how clicks
 * and the back key behave.
 */
package com.jalvano.auth;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chat.R;
import com.dradalio.duo.JddManager;
import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.http.TRequestCallBack;
import com.dradalio.duo.interfaces.GpsLocationCallBackInterface;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradalio.duo.utils.StringUtils;
import com.dradalio.duo.utils.ToastHelper;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权结果页
 */
public class JddAuthStatusActivity extends JddBaseActivity{
    //授权结果页面状态 未请求过授权，授权成功，授权失败，拒绝授权次数已达上限 重复设备重新提交的提示
    public static final int PAGE_STATUS_NONE = 0;
    /**
     * These values are read from the "authPageStatus" intent extra and compared in initData,
     * onClick and dispatchKeyEvent.
     */
    public static final int PAGE_STATUS_SUCCESS = 1;
    public static final int PAGE_STATUS_FAIL = 2;
    public static final int PAGE_STATUS_REFUSE = 3;
    public static final int PAGE_STATUS_REPEAT = 4;

    private ImageView mIvAuthStatus;
    private TextView mTvAuthStatusMain;
    private TextView mTvAuthStatusSub;
    private TextView mBtnAuthStatusYes;
    private TextView mTvCheckAuthState;

    /**
     * Set in initData and changed to PAGE_STATUS_SUCCESS only when the repeat submission succeeds.
     * After that change, button clicks and the back key follow the success rules.
     */
    private int pageStatus;
    /**
     * Read only by the refuse case, which shows the part of the text after the full-width colon.
     */
    private String retryData;
    /**
     * Sent as the riskToken field of the repeat submission. An absent value goes through
     * StringUtils.getEmptyValue with an empty default.
     */
    private String riskToken;

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_activity_auth_status;
    }

    @Override
    protected boolean isOpenTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        // The back arrow starts hidden. Only the none, fail and refuse cases show it again, which
        // matches the states in which dispatchKeyEvent lets the back key through.
        showBack(View.GONE);
        mIvAuthStatus = (ImageView) $(R.id.iv_auth_status);
        mTvAuthStatusMain = (TextView) $(R.id.tv_auth_status_main);
        mTvAuthStatusSub = (TextView) $(R.id.tv_auth_status_sub);
        mBtnAuthStatusYes = (TextView) $(R.id.btn_auth_status_yes);
        mTvCheckAuthState = (TextView) $(R.id.tv_check_auth_state);
        // Both views route their clicks to onClick, which tells them apart by view id.
        mBtnAuthStatusYes.setOnClickListener(this);
        mTvCheckAuthState.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra falls back to the refuse page, which then also reads retryData.
        pageStatus = intent.getIntExtra("authPageStatus", PAGE_STATUS_REFUSE);
        retryData = intent.getStringExtra("retryData");//获取到返回的可重试时间，授权失败后使用
        riskToken = intent.getStringExtra("riskToken");//获取到新的风控token
        switch (pageStatus){
            case PAGE_STATUS_NONE://默认没有申请页面，代表没有点授权去获取过授权完成
                backWithTitle(getString(R.string.auth_fail_title));
                showBack(View.VISIBLE);
                mBtnAuthStatusYes.setVisibility(View.GONE);
                mIvAuthStatus.setImageResource(R.drawable.jdd_common_fail);
                mTvAuthStatusMain.setText(R.string.auth_fail_default_tips);
                mTvAuthStatusSub.setText(R.string.auth_fail_default_des);
                break;
            case PAGE_STATUS_SUCCESS://授权成功页面
                backWithTitle(getString(R.string.auth_success_title));
                mIvAuthStatus.setImageResource(R.drawable.jdd_common_success);
                mBtnAuthStatusYes.setText("返回首页");
                mTvAuthStatusMain.setText("恭喜您，认证信息已提交成功");
                mTvAuthStatusSub.setText("您的认证信息已提交，我们审核后会将认证结果以短信方式通知您，请注意查收哦～");
                mTvCheckAuthState.setVisibility(View.VISIBLE);
                break;
            case PAGE_STATUS_FAIL://授权失败
                backWithTitle(getString(R.string.auth_fail_title));
                showBack(View.VISIBLE);
                mBtnAuthStatusYes.setVisibility(View.GONE);
                mIvAuthStatus.setImageResource(R.drawable.jdd_common_fail);
                mTvAuthStatusMain.setText(R.string.get_quota_fail);
                mTvAuthStatusSub.setText(R.string.auth_fail_only);
                break;
            case PAGE_STATUS_REFUSE://拒绝授权
                backWithTitle(getString(R.string.auth_fail_title));
                showBack(View.VISIBLE);
                mBtnAuthStatusYes.setVisibility(View.GONE);
                mIvAuthStatus.setImageResource(R.drawable.jdd_common_fail);
                mTvAuthStatusMain.setText(R.string.get_quota_fail);
                String timeDelay;
                // The text is cut after the first full-width colon, so "wait：3 days" becomes "3
                // days". Text without that colon is used whole.
                if(!TextUtils.isEmpty(retryData) && retryData.contains("：")){//透传的提示中含有"："，只取提示时间
                    timeDelay = retryData.substring(retryData.indexOf("：") + 1);
                }else {
                    timeDelay = retryData;
                }
                // The resource string needs a format placeholder for the extracted delay text.
                mTvAuthStatusSub.setText(String.format(getString(R.string.auth_fail_recommit_refuse_delay), timeDelay));
                break;
            // Unlike the fail cases, the button stays visible here and becomes the resubmit action
            // handled in onClick.
            case PAGE_STATUS_REPEAT://重复设备，成功继续，失败重新申请
                backWithTitle(getString(R.string.auth_fail_title));
                mIvAuthStatus.setImageResource(R.drawable.jdd_common_fail);
                mTvAuthStatusMain.setText("很遗憾，获得额度失败");
                mTvAuthStatusSub.setText(R.string.auth_fail_repeat);
                mBtnAuthStatusYes.setText("重新提交");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_auth_status_yes){
            // The button is disabled before the location lookup so repeated taps cannot start
            // overlapping submissions. Each callback path turns it back on.
            if(pageStatus == PAGE_STATUS_REPEAT){//重复设备点“重新提交”按钮，走重新提交流程
                setCommitClickable(false);
                getGpsLocationInfo();
            }else if(pageStatus == PAGE_STATUS_SUCCESS){
                // The shared web view is resumed on its own activity's UI thread, and only when
                // both it and that activity exist. This page then finishes either way.
                if ( JddManager.getInstance().getWebView() != null && JddManager.getInstance().getWebView().getActivity() != null){
                    JddManager.getInstance().getWebView().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JddManager.getInstance().getWebView().onResume();
                        }
                    });
                }
                finish();
            }
        }else if(v.getId() == R.id.tv_check_auth_state){
            String url = JddManager.getInstance().getUrl();
            // If the current URL is empty or is not the credit-box page, the credit wallet page is
            // opened. Otherwise the existing web view is resumed. Both paths end by finishing this
            // page.
            if ( StringUtils.isEmpty(url) || !url.contains("borrowMoney/webapp/user/credit-box.html") ){
                JddManager.getInstance().openCreditWalletPage(this);
            }else {
                if ( JddManager.getInstance().getWebView() != null && JddManager.getInstance().getWebView().getActivity() != null){
                    JddManager.getInstance().getWebView().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JddManager.getInstance().getWebView().onResume();
                        }
                    });
                }
            }
            finish();
        }
    }

    /**
     * 获取gps定位信息
     */
    private void getGpsLocationInfo() {
        // When the lookup succeeds, locationInfo is parsed as JSON. Any failure re-enables the
        // button so the user can try again.
        JddManager.getInstance().startGetLocationMsg(jzContext, new GpsLocationCallBackInterface() {
            @Override
            public void callback(boolean isSuccess, String locationInfo) {
                if(isSuccess){
                    try {
                        JSONObject json = new JSONObject(locationInfo);
                        // optString returns an empty string for a missing key, so an absent field
                        // is sent empty and does not throw.
                        String lat = json.optString("gpsLatitude");
                        String lng = json.optString("gpsLongitude");
                        String province = json.optString("gpsProvince");
                        String city = json.optString("gpsCity");
                        String district = json.optString("gpsDistrict");
                        String addr = json.optString("gpsAddress");
                        repeatAuth(lat, lng, province, city, district, addr);
                    } catch (JSONException e) {
                        // A JSON parse failure re-enables the button without showing the user any
                        // message.
                        e.printStackTrace();
                        setCommitClickable(true);
                    }
                }else {
                    setCommitClickable(true);
                    ToastHelper.getInstance(jzContext).showLongToast("定位信息获取失败，为了保障您的账户安全，请移步室外或更换网络环境（WiFi/4G）后多尝试几次");
                }
            }
        });
    }

    /**
     * 同设备确认提交重新提交申请
     */
    private void repeatAuth(String lat, String lng, String province, String city, String district, String addr) {
        // LinkedHashMap keeps the fields in the order they are put.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("productLine", "auth");
        map.put("type", "1");
        map.put("gpsAddress", addr);
        map.put("gpsProvince", province);//省份
        map.put("gpsCity", city);//市
        map.put("gpsDistrict", district);//区
        map.put("gpsLat", lat);//纬度
        map.put("gpsLng", lng);//经度
        map.put("deviceBrand", AppUtils.getDeviceBrand());//设备品牌
        map.put("BlackBox", JddManager.getInstance().getFMBlackBox(jzContext));
        map.put("xyToken", "");
        map.put("deviceMAC", AppUtils.getAdresseMAC(jzContext));
        map.put("deviceSIM", AppUtils.getSimID(jzContext));
        map.put("riskToken", StringUtils.getEmptyValue(riskToken, ""));
        // The request runs with a loading text, and its callback updates this page in place
        // instead of opening a new one.
        requestData("juziAuth/authSave/confirmRepeatAuth", "提交中...", JddJsonUtil.getParams(map).toString(), new TRequestCallBack() {
            @Override
            public void callback(JSONObject jo, JSONArray ja, String msg, boolean isSuccess) {
                // The button is re-enabled before the result is checked, so a failed request
                // leaves it usable for another try.
                setCommitClickable(true);
                if(isSuccess){
                    // After this, the button's next click takes the success branch of onClick: it
                    // resumes the web view and finishes. The back key stays blocked.
                    pageStatus = PAGE_STATUS_SUCCESS;
                    mIvAuthStatus.setImageResource(R.drawable.jdd_common_success);
                    mTvAuthStatusMain.setText("激活额度申请已提交");
                    mTvAuthStatusSub.setText(getString(R.string.auth_success_tips));
                    mBtnAuthStatusYes.setText("知道了");
                }else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 点重新提交按钮设置其不可点，直到返回结果。
     */
    private void setCommitClickable(boolean clickable){
        // The null check lets location and request callbacks call this safely even when initView
        // has not yet assigned the button.
        if(mBtnAuthStatusYes != null){
            mBtnAuthStatusYes.setClickable(clickable);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In the none, fail and refuse states, every key event is dispatched normally.
        if(pageStatus == PAGE_STATUS_FAIL || pageStatus == PAGE_STATUS_REFUSE || pageStatus == PAGE_STATUS_NONE){
            return super.dispatchKeyEvent(event);
        }else {
            // && binds tighter than ||. A back-key ACTION_DOWN returns true and skips super, so
            // back is swallowed in the success and repeat states. A back-key ACTION_UP and all
            // other keys still reach super.
            return event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
        }
    }
}
