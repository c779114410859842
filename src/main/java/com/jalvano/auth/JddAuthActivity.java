/*
 * Runs a multi-step identity verification flow and submits the final verification order. On start
 * it checks a cached ID-card quality license, fetching one on a pool thread if none is cached, and
 * records the outcome in the "auth_success" preference. It also asks the server for the user's
 * verification state. If every step is done with approveState 4, it gets a GPS fix and creates the
 * order. Otherwise it maps each server position to a tab title and its JSON, then opens the first
 * position without data. Fragments move the flow forward by posting SPEED_AUTH_TAB_CHANGE on
 * EventBus, and the last step triggers the same GPS-and-submit path.
 */
package com.jalvano.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvano.auth.idcardlib.util.Configuration;
import com.jalvano.chat.R;
import com.dradalio.duo.JddManager;
import com.dradalio.duo.auth.bean.IdentityModel;
import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.base.JddBaseFragment;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.interfaces.GpsLocationCallBackInterface;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.updatetype.UpdateType;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradalio.duo.utils.StringUtils;
import com.dradalio.duo.utils.ThreadPoolUtils;
import com.dradalio.duo.utils.ToastHelper;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 认证入口
 * 请求个人认证数据，根据authKeys和authItems依次初始化并展示各认证页面；如果已全部认证通过，直接提交认证订单
 */
public class JddAuthActivity extends JddBaseActivity {
    private ProgressBar mAuthProgressBar;//顶部的进度条
    /**
     * Index order matters: requestUserAuthData picks entries by index (0 identity, 1 company, 2
     * contact, 3 face), and changePageRefreshIndicator switches on these exact strings, so
     * renaming one entry here without updating the switch leaves that page unreachable.
     */
    private String[] tabString = {"身份认证", "单位信息", "联系人", "人脸识别"};
    /**
     * Keyed by the item's position in the server's authKeys array; keys not matched in the parse
     * switch get no entry, so size() counts only recognized steps and onEvent uses it to detect
     * the last step.
     */
    private SparseArray<String> tabArray = new SparseArray<>();
    /**
     * A null value at a position means the server sent no object for that step, which marks it as
     * not yet verified; get() also returns null for positions with no entry.
     */
    private SparseArray<JSONObject> tabJsonObject = new SparseArray<>();//key对应是存tabArray对应的key
    private int currentIndex = 0;//当前认证到第几页了，初始值为默认第一个页面开始
    /**
     * Can become -1 when the very first step has no data, which makes refreshProgressBar pass zero
     * completed steps.
     */
    private int haveAuthIndex = 0;//已经认证过的索引为几
    private JddIdentityFragment mIdentityFragment;//身份认证页面
    private JddJobInfoFragment mJobInfoFragment;//工作信息页面
    private JddFaceFragment mFaceFragment;//人脸识别页面
    private JddContactFragment mContactInfoFragment;//联系人页面
    protected EventBus eventBus;//发送消息的
    protected JddBaseFragment lastFragment;//用来存储上一次显示的fragment，然后刷新的时候，上一次的fragment要隐藏掉
    private IdentityModel identityModel = null;
    /**
     * Set directly when a cached license exists, otherwise by mHandler after the network fetch; it
     * is mirrored to the "auth_success" preference each time.
     */
    private boolean isAuthSuccess;//是否获取到了联网证书


    /**
     * alertValue travels as the "type" extra; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK
     * because Android refuses to start an activity from such a context without it.
     */
    public static void startJddAuthActivity(Context context, String alertValue) {
        Intent intent = new Intent(context, JddAuthActivity.class);
        intent.putExtra("type", alertValue);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AnimUtils.toLeftAnim(context, intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_auth_activity;
    }

    @Override
    protected void initView() {
        mAuthProgressBar = (ProgressBar) $(R.id.auth_progress_bar);

        backWithTitle("认证");
    }

    @Override
    protected void initData() {
        eventBus = EventBus.getDefault();
        // EventBus throws if the same subscriber registers twice, hence the check; registration is
        // undone in onDestroy.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // The license work and the auth request run independently; neither waits for the other.
        netWorkWarranty();//联网证书
        requestUserAuthData();
    }

    /**
     * checkCachedLicense returns a positive value when a usable license is cached; in that case
     * the flag is stored at once on the calling thread, otherwise the blocking network fetch runs
     * on a pool thread and reports back through mHandler with what 1 (obtained) or 2 (still none).
     */
    private void netWorkWarranty() {
        IDCardQualityLicenseManager idManager = new IDCardQualityLicenseManager(this);
        long time = idManager.checkCachedLicense();
        if (time > 0) {
            //这个时候证书里面有数据，所以我直接显示true就可以了
            isAuthSuccess = true;
            PreferManager.setBoolean("auth_success", isAuthSuccess);//将标志持久化
        } else {
            ThreadPoolUtils.execute(() -> {
                Manager manager = new Manager(getApplicationContext());
                manager.registerLicenseManager(idManager);

                String uuid = Configuration.getUUID(JddAuthActivity.this);
                manager.takeLicenseFromNetwork(idManager.getContext(uuid)); // 这里会读取网络
                // Rechecks the cache after the fetch, because the fetch itself does not return the
                // result here.
                long timeSec = idManager.checkCachedLicense();
                if (timeSec > 0) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            });
        }
    }

    /**
     * 请求个人信息
     */
    private void requestUserAuthData() {
        // Sends an empty JSON object as the body; all later page setup happens inside this
        // callback on success with a non-null "data" object.
        requestData("juziAuth/query/getUserAuthInfo", "", new JSONObject().toString(), new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject datas, String msg, boolean isSuccess) {
                if (isSuccess) {
                    JSONObject jsonObject = datas.optJSONObject("data");
                    if (jsonObject == null) {
                        return;
                    }
                    // Cleared before rebuilding so a repeated response cannot leave stale
                    // positions from an earlier one.
                    tabArray.clear();
                    tabJsonObject.clear();
                    // When this returns true it has already started the GPS-and-submit path, so no
                    // pages are built.
                    boolean all = checkJavaApprovalList(jsonObject);
                    if (!all) {//还没有全部认证通过，初始化认证页面
                        //这里存储认证的总步骤（也就是总页数）
                        PreferManager.setInt("auth_all_steps", jsonObject.optInt("authAllStep"));
                        //下面就进行认证页面的数据处理
                        JSONArray authKeys = jsonObject.optJSONArray("authKeys");
                        if (authKeys == null || authKeys.length() == 0) {
                            return;
                        }
                        JSONArray authItems = jsonObject.optJSONArray("authItems");
                        if (authItems == null || authItems.length() == 0) {
                            return;
                        }
                        // Keys and items are paired by index, so a length mismatch would attach
                        // data to the wrong step.
                        if (authKeys.length() != authItems.length()) {
                            ToastHelper.getInstance(jzContext).showToast("认证项数据源不匹配，请稍后重试");
                            return;
                        }
                        for (int i = 0; i < authKeys.length(); i++) {
                            String key = authKeys.optString(i);
                            JSONObject jsonObj = authItems.optJSONObject(i);
                            switch (key) {
                                case "authIdentityDetail"://身份认证
                                    tabArray.put(i, tabString[0]);
                                    tabJsonObject.put(i, jsonObj);
                                    if (jsonObj != null) {
                                        // Parsed only when the identity item carries data, so
                                        // identityModel stays null for an unstarted identity step
                                        // and the fragment receives null.
                                        identityModel = IdentityModel.parse(jsonObj);
                                        //存储下用户的真实姓名和身份证号码
                                        saveIdcardInfo();
                                    }
                                    break;
                                case "authFaceDetail"://人脸比较
                                    tabArray.put(i, tabString[3]);
                                    tabJsonObject.put(i, jsonObj);
                                    break;
                                case "authCompanyDetail"://公司信息
                                    tabArray.put(i, tabString[1]);
                                    tabJsonObject.put(i, jsonObj);
                                    break;
                                case "authLinkDetail"://联系人信息
                                    tabArray.put(i, tabString[2]);
                                    tabJsonObject.put(i, jsonObj);
                                    break;
                            }
                        }
                        //找到第一个没有数据的认证项，从这一页开始认证
                        for (int i = 0; i < tabJsonObject.size(); i++) {
                            if (tabJsonObject.get(i) == null) {
                                currentIndex = i;//当前还在认证的哪页
                                haveAuthIndex = i - 1;//最后一个已认证的页面
                                break;
                            }
                        }
                        // Opens the page chosen above and sets the initial progress.
                        initTabData();
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 存储下用户的真实姓名和身份证号码
     */
    private void saveIdcardInfo() {
        // Only non-empty values are written, so an empty field never overwrites a previously
        // stored name or number.
        if (!StringUtils.isEmpty(identityModel.name)) {
            PreferManager.setString("realName", identityModel.name);
        }
        if (!StringUtils.isEmpty(identityModel.certNo)) {
            PreferManager.setString("idCardNum", identityModel.certNo);
        }

    }

    private boolean checkJavaApprovalList(JSONObject data) {
        if (data == null) {
            return false;
        }
        // 已认证步数达到总步数且认证状态为4时，直接获取定位并提交认证订单
        int authedStep = data.optInt("authedStep");//授权了多少步
        int allStep = data.optInt("authAllStep");//一共有多少步授权
        int approveState = data.optInt("approveState");//认证状态
        // optInt yields 0 for a missing key, so steps alone can pass (0 >= 0) but approveState
        // must equal 4; e.g. authedStep 4, allStep 4, approveState 4 starts the GPS request and
        // returns true.
        if (authedStep >= allStep && approveState == 4) {
            getGpsLocationInfo();
            return true;
        }
        return false;
    }

    /**
     * 获取gps定位，如果获取不到，就不提交了
     */
    private void getGpsLocationInfo() {
        // Submission happens only inside this callback: if location is unavailable a long toast is
        // shown, and if locationMsg is not valid JSON the exception is printed and nothing is
        // submitted or shown.
        JddManager.getInstance().startGetLocationMsg(jzContext, new GpsLocationCallBackInterface() {
            @Override
            public void callback(boolean isOpenSuccess, String locationMsg) {
                String gpsLatitude, gpsLongitude, gpsProvince, gpsCity, gpsDistrict, gpsAddress;
                // Chained assignment gives all six fields an empty default before parsing.
                gpsLatitude = gpsLongitude = gpsProvince = gpsCity = gpsDistrict = gpsAddress = "";
                if (isOpenSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(locationMsg);
                        gpsLatitude = jsonObject.optString("gpsLatitude");//纬度
                        gpsLongitude = jsonObject.optString("gpsLongitude");//经度
                        gpsProvince = jsonObject.optString("gpsProvince");//省份
                        gpsCity = jsonObject.optString("gpsCity");//城市
                        gpsDistrict = jsonObject.optString("gpsDistrict");//区县
                        gpsAddress = jsonObject.optString("gpsAddress");
                        //调取接口
                        commitAuthBill(gpsLatitude, gpsLongitude, gpsProvince, gpsCity, gpsDistrict, gpsAddress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.getInstance(jzContext).showLongToast("定位信息获取失败，为了保障您的账户安全，请移步室外或更换网络环境（WiFi/4G）后多尝试几次");

                }
            }
        });
    }

    /**
     * 提交认证订单
     */
    private void commitAuthBill(String gpsLatitude, String gpsLongitude, String gpsProvince, String gpsCity, String gpsDistrict, String gpsAddress) {
        // LinkedHashMap keeps the keys in the insertion order written below when the map is turned
        // into the request body.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("productLine", "auth");
        params.put("type", "1");//认证类型
        params.put("gpsLat", gpsLatitude);//纬度
        params.put("gpsLng", gpsLongitude);//经度
        params.put("gpsProvince", gpsProvince);
        params.put("gpsCity", gpsCity);
        params.put("gpsDistrict", gpsDistrict);
        params.put("gpsAddress", gpsAddress);
        params.put("deviceCode", AppUtils.getIMEI(jzContext));//设备号
        params.put("deviceBrand", AppUtils.getDeviceBrand());//手机品牌
        params.put("BlackBox", JddManager.getInstance().getFMBlackBox(jzContext));//设备指纹
        params.put("xyToken", "");
        params.put("deviceMAC", AppUtils.getAdresseMAC(jzContext));//设备MAC地址
        params.put("deviceSIM", AppUtils.getSimID(jzContext));//设备SIM卡序列号

        // Success opens the status page in its success state; on failure, errorCode 100907 opens
        // it as refused with msg passed as "retryData", 100908 opens it as failed, and any other
        // code only shows msg.
        requestData("juziAuth/authSave/createAuthOrder", null, JddJsonUtil.getParams(params).toString(), new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject data, String msg, boolean isSuccess) {
                if (isSuccess) {
                    Intent intent = new Intent(jzContext, JddAuthStatusActivity.class);
                    intent.putExtra("authPageStatus", JddAuthStatusActivity.PAGE_STATUS_SUCCESS);
                    AnimUtils.toLeftAnim(JddAuthActivity.this, intent, true);
                } else {
                    String errorCode = data.optString("errorCode");
                    Intent intent = new Intent(jzContext, JddAuthStatusActivity.class);
                    switch (errorCode) {
                        case "100907":
                            intent.putExtra("authPageStatus", JddAuthStatusActivity.PAGE_STATUS_REFUSE);
                            intent.putExtra("retryData", msg);
                            AnimUtils.toLeftAnim(jzContext, intent);
                            break;
                        case "100908":
                            intent.putExtra("authPageStatus", JddAuthStatusActivity.PAGE_STATUS_FAIL);
                            AnimUtils.toLeftAnim(jzContext, intent);
                            break;
                        default:
                            ToastHelper.getInstance(jzContext).showLongToast(msg);
                            break;
                    }


                }
            }
        });
    }

    private void initTabData() {
        // currentIndex was chosen in requestUserAuthData, so the first shown page is the first
        // step without data.
        changePageRefreshIndicator(currentIndex);//首次进入页面，从第一个未认证的页面开始
    }

    /**
     * 切换对应的页面，然后具体数据就在首页fragment里面提供数据
     */
    public void changePageRefreshIndicator(int position) {
        // Hides the previous fragment, then shows the one for position, creating each fragment
        // once and reusing it afterwards; arguments are set only at creation, so later JSON for
        // that step does not reach an existing fragment. Early returns skip the commit, so the
        // queued hide is dropped and lastFragment stays unchanged.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        // Must be set before the switch, because the face, job and contact cases read
        // tabJsonObject at currentIndex for their arguments.
        currentIndex = position;
        refreshProgressBar();
        String value = tabArray.get(position);
        if (StringUtils.isEmpty(value)) {
            return;
        }
        switch (value) {
            case "身份认证":
                backWithTitle("身份认证");
                if (mIdentityFragment != null && mIdentityFragment.isVisible()) {
                    return;
                }
                if (mIdentityFragment == null) {
                    mIdentityFragment = new JddIdentityFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("identityModel", identityModel);
                    mIdentityFragment.setArguments(bundle);
                    transaction.add(R.id.auth_layout, mIdentityFragment);
                }
                transaction.show(mIdentityFragment);
                lastFragment = mIdentityFragment;
                break;
            case "人脸识别":
                backWithTitle("人脸识别");
                if (mFaceFragment != null && mFaceFragment.isVisible()) {
                    return;
                }
                if (mFaceFragment == null) {
                    mFaceFragment = new JddFaceFragment();
                    Bundle facebundle = new Bundle();
                    facebundle.putString("jsonData", tabJsonObject.get(currentIndex) != null ? tabJsonObject.get(currentIndex).toString() : "");
                    mFaceFragment.setArguments(facebundle);
                    transaction.add(R.id.auth_layout, mFaceFragment);
                }
                transaction.show(mFaceFragment);
                lastFragment = mFaceFragment;
                break;
            case "单位信息":
                backWithTitle("单位信息");
                if (mJobInfoFragment != null && mJobInfoFragment.isVisible()) {
                    return;
                }
                if (mJobInfoFragment == null) {
                    mJobInfoFragment = new JddJobInfoFragment();
                    Bundle jobBundle = new Bundle();
                    jobBundle.putString("jsonData", tabJsonObject.get(currentIndex) != null ? tabJsonObject.get(currentIndex).toString() : "");
                    mJobInfoFragment.setArguments(jobBundle);
                    transaction.add(R.id.auth_layout, mJobInfoFragment);
                }
                transaction.show(mJobInfoFragment);
                lastFragment = mJobInfoFragment;
                break;
            case "联系人":
                backWithTitle("联系人信息");
                if (mContactInfoFragment != null && mContactInfoFragment.isVisible()) {
                    return;
                }
                if (mContactInfoFragment == null) {
                    mContactInfoFragment = new JddContactFragment();

                    Bundle conBundle = new Bundle();
                    conBundle.putString("jsonData", tabJsonObject.get(currentIndex) != null ? tabJsonObject.get(currentIndex).toString() : "");
                    mContactInfoFragment.setArguments(conBundle);

                    transaction.add(R.id.auth_layout, mContactInfoFragment);
                }
                transaction.show(mContactInfoFragment);
                lastFragment = mContactInfoFragment;
                break;
        }
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // onSaveInstanceState, at the cost of the change possibly not being restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The bar's maximum is fixed at 100, so the value is treated as a percentage of completed
     * steps over the stored total; e.g. haveAuthIndex 1 and total 4 passes 2 and 4 to the helper,
     * whose string result is parsed as an int.
     */
    private void refreshProgressBar() {
        mAuthProgressBar.setMax(100);
        int max = PreferManager.getInt("auth_all_steps", 0);//这里步骤总的最大值
        String count = StringUtils.get2DividePercent(haveAuthIndex + 1, max);
        mAuthProgressBar.setProgress(Integer.parseInt(count));
    }

    /**
     * 切换结果页面或认证页面的标题和进度条
     */
    public void initPageResultOrAuthDatas(boolean isResultPage) {
        if (isResultPage) {
            setTitle("身份认证");//标题改为身份认证，进度条隐藏掉
            mAuthProgressBar.setVisibility(View.GONE);
        } else {
            setTitle("认证");//标题改为认证，显示进度条
            mAuthProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEvent(UpdateType updateType) {
        if (updateType == null) {
            return;
        }
        switch (updateType) {
            case SPEED_AUTH_TAB_CHANGE:
                // Example: with three tabs and currentIndex 2, nextIndex is 3, which equals the
                // size, so the GPS-and-submit path runs instead of a page change.
                int nextIndex = currentIndex + 1;
                if (nextIndex == tabArray.size()) {
                    //这里认证完了，去认证结果页面
                    getGpsLocationInfo();
                    return;
                }
                // Updated before switching so the progress bar counts the step just finished.
                haveAuthIndex = currentIndex;//记录之前的索引
                changePageRefreshIndicator(nextIndex);//切换到下一页
                break;
        }
    }

    @Override
    protected boolean isOpenTitleBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment currently shown receives the result.
        if (lastFragment != null) {
            lastFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the face fragment reports its fail page, back resets it to state 0 instead of
        // leaving the activity.
        if (lastFragment != null && lastFragment instanceof JddFaceFragment) {//人脸认证失败页面先返回到人脸认证页面
            if (mFaceFragment.isAuthFailPager()) {
                mFaceFragment.setPageState(0);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // Resets the stored flag so it does not outlive this screen.
        PreferManager.setBoolean("auth_success", false);//页面销毁了，需要恢复初始值
        // Drops any pending license message so handleMessage cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);//避免内存泄漏
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there; what 1 sets the
     * flag, 2 clears it, and any other value just re-persists the current one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                isAuthSuccess = true;
            } else if (msg.what == 2) {
                isAuthSuccess = false;
            }
            PreferManager.setBoolean("auth_success", isAuthSuccess);//将标志持久化
        }
    };
}
