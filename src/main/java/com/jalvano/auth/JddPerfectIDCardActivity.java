/*
 * Runs a two-sided identity-card capture and submission screen. On start it makes sure the
 * card-quality detector has a license: when none is cached, it fetches one on a worker thread and
 * records the outcome in preferences under "auth_success". Both camera launchers read that
 * preference before opening the detector. Each captured image comes back through onActivityResult,
 * is saved to a file and sent for OCR, and the result's "side" field routes it to front parsing
 * (legality, completeness and a server identity check, then upload) or back parsing (legality and
 * completeness, then upload); the parsed fields are then persisted and shown. Submitting needs
 * both uploaded image paths and non-empty form fields, shows a countdown dialog, then fetches a
 * GPS location and posts everything to the identity-detail endpoint.
 */
package com.jalvano.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvano.auth.idcardlib.IDCardDetectActivity;
import com.jalvano.auth.idcardlib.util.Configuration;
import com.jalvano.chat.R;
import com.dradalio.duo.JddManager;
import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.dialog.CountDownDialog;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.interfaces.GpsLocationCallBackInterface;
import com.dradalio.duo.permission.PermissionHelper;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.thirdpart.oss.OssUploadListener;
import com.dradalio.duo.thirdpart.oss.OssUploadTaskImpl;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.ImageIntentUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradalio.duo.utils.StringUtils;
import com.dradalio.duo.utils.ThreadPoolUtils;
import com.dradalio.duo.utils.ToastHelper;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JddPerfectIDCardActivity extends JddBaseActivity {

    /**
     * Views are bound in initView. Each side's content layout becomes visible once that side has
     * been parsed, and onClick reads the front content layout's visibility to decide whether the
     * back scan may start.
     */
    ConstraintLayout mAuthCardFrontContentLayout;
    ConstraintLayout mAuthCardBackContentLayout;
    ImageView mIvTakeUserCardFront;
    ImageView mIvTakeUserCardBack;
    ImageView mIvTakeCardFront;
    ImageView mIvTakeCardBack;
    EditText mTvUserCardName;
    EditText mTvUserCardNum;
    TextView mTvUserCardOffice;
    TextView mTvUserCardPeriod;
    TextView mTvUserCardTip;
    LinearLayout mAuthCardFrontLayout;
   LinearLayout mAuthCardBackLayout;
   LinearLayout mAuthScanCardTipLayout;
   TextView mBtnAuthNext1;
   LinearLayout mAuthCheckInfoTipLayout;
   LinearLayout mAuthLayoutStep1;

    /**
     * Values parsed from OCR. The front-side ones are reset on every successful front OCR and
     * organization on every back OCR; they feed the preference store and the final submission
     * request.
     */
    private String realName;
    private String idCardNum;
    private String idCardAddress;
    private String idCardDate;
    private String organization;
    private String nation;
    private boolean isAuthSuccess;
    /**
     * Remote image paths returned by the upload callbacks. They start empty, and
     * checkUserInfoIsNotComplete blocks submission until both have been set.
     */
    private String frontImgPath = "";
    private String backImgPath = "";
    /**
     * -1 means no gender was read, 1 means the OCR text was "男", and 0 means any other gender
     * text.
     */
    private int sex = -1;
    private String birthday;

    /**
     * @param context 上下文
     * @desc 完善个人信息界面
     */
    public static void startCompleteIdentityAuth(Context context) {
        Intent intent = new Intent(context, JddPerfectIDCardActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; Activity contexts launch into their own task without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AnimUtils.toLeftAnim(context, intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_fragment_identity;
    }

    @Override
    protected boolean isOpenTitleBar() {
        return true;
    }

    @Override
    protected void initView() {


        mTvUserCardTip = (TextView) $(R.id.tv_user_card_tip);

        mIvTakeUserCardFront = (ImageView) $(R.id.iv_take_user_card_front);
        mIvTakeUserCardBack = (ImageView) $(R.id.iv_take_user_card_back);

        mAuthCardFrontLayout = (LinearLayout) $(R.id.auth_card_front_layout);
        mTvUserCardName = (EditText) $(R.id.et_user_card_name);
        mTvUserCardNum = (EditText) $(R.id.et_user_card_num);
        mIvTakeCardFront = (ImageView) $(R.id.iv_take_card_front);
        mAuthCardFrontContentLayout = (ConstraintLayout) $(R.id.auth_card_front_content_layout);

        mAuthCardBackLayout = (LinearLayout) $(R.id.auth_card_back_layout);
        mTvUserCardOffice = (TextView) $(R.id.tv_user_card_office);
        mTvUserCardPeriod = (TextView) $(R.id.tv_user_card_period);
        mIvTakeCardBack = (ImageView) $(R.id.iv_take_card_back);
        mAuthCardBackContentLayout = (ConstraintLayout) $(R.id.auth_card_back_content_layout);
        mAuthCheckInfoTipLayout = (LinearLayout) $(R.id.auth_check_info_tip_layout);
        mAuthScanCardTipLayout = (LinearLayout) $(R.id.auth_scan_card_tip_layout);

        mBtnAuthNext1 = (TextView) $(R.id.btn_auth_next_1);
        mAuthLayoutStep1 = (LinearLayout) $(R.id.auth_layout_step_1);

        // The activity itself is the click listener for every tappable view, and onClick
        // dispatches on the view id.
        mIvTakeUserCardFront.setOnClickListener(this);
        mIvTakeUserCardBack.setOnClickListener(this);
        mIvTakeCardFront.setOnClickListener(this);
        mIvTakeCardBack.setOnClickListener(this);
        mBtnAuthNext1.setOnClickListener(this);
        mBtnAuthNext1.setText("提交");

        backWithTitle("认证");
    }

    @Override
    protected void initData() {
        netWorkWarranty();
    }

    /**
     * A positive checkCachedLicense value means a usable license is already cached, so no network
     * call is made and the flag is written at once. Otherwise the blocking network fetch runs on
     * the thread pool and the cache is checked again there.
     */
    private void netWorkWarranty() {
        IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(this);
        if (idCardLicenseManager.checkCachedLicense() > 0) {
            isAuthSuccess = true;
            PreferManager.setBoolean("auth_success", true);
        } else {
            ThreadPoolUtils.execute(() -> {

                Manager manager = new Manager(getApplicationContext());
                manager.registerLicenseManager(idCardLicenseManager);
                manager.takeLicenseFromNetwork(idCardLicenseManager.getContext(Configuration.getUUID(this)));
                if (idCardLicenseManager.checkCachedLicense() > 0) {
                    // The result is handed back as code 1 (licensed) or 2 (not licensed), so the
                    // flag and the preference are written on the handler's thread rather than the
                    // pool thread.
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            });
        }
    }

    /**
     * Created while the activity is being constructed, so it is tied to the looper of that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                isAuthSuccess = true;
            }else if (msg.what == 2){
                isAuthSuccess = false;
            }
            // Both codes write the preference, and that preference (not isAuthSuccess) is what
            // goFrontCamera and goBackCamera read.
            PreferManager.setBoolean("auth_success", isAuthSuccess);
        }
    };


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both front image views lead to the front scan, which starts only after the camera and
        // file permissions are granted.
        if (id == R.id.iv_take_user_card_front || id == R.id.iv_take_card_front) {
            PermissionHelper.requestPermissionCameraFile(jzContext, strings -> goFrontCamera());
        } else if (id == R.id.iv_take_user_card_back || id == R.id.iv_take_card_back) {
            // The back scan is allowed only once the front content layout is visible. That happens
            // after a front scan has passed every check in onActivityResult and in verifyAge.
            if (mAuthCardFrontContentLayout.getVisibility() == View.VISIBLE) {
                PermissionHelper.requestPermissionCameraFile(jzContext, strings -> goBackCamera());
            } else {
                showToast("请先扫描身份证正面");
            }

        } else if (id == R.id.btn_auth_next_1) {
            // Validation shows its own toast when it fails and saves the form fields when it
            // passes.
            if (checkUserInfoIsNotComplete()) {
                return;
            }
            //弹框倒计时
            if (mCountDownDialog == null) {
                // The dialog is created once with a count of 3 and reused afterwards; its click
                // callback starts the location and submit flow.
                mCountDownDialog = CountDownDialog.newInstance(mTvUserCardName.getText().toString(), mTvUserCardNum.getText().toString(), 3);
                mCountDownDialog.setOnCountDownClickListener(() -> {
                    checkRealNameAndIdCard();
                });
            } else if (mCountDownDialog.isVisible()) {
                return;
            }
            if (!mCountDownDialog.isAdded()) {
                // Name and number are refreshed from the editable fields before each show, so any
                // edits the user made since the last show are displayed.
                mCountDownDialog.setUserName(mTvUserCardName.getText().toString());
                mCountDownDialog.setCardNum(mTvUserCardNum.getText().toString());
                mCountDownDialog.show(getFragmentManager(), "countDownDialog");
            }

        }
    }

    private void goFrontCamera() {
        // The check uses the license outcome stored by netWorkWarranty or mHandler. While the
        // background fetch is still running, the stored value is whatever was saved before, with
        // false as the default.
        if (!PreferManager.getBoolean("auth_success", false)) {
            showToast("联网授权失败，请检查网络后重试");
            return;
        }
        Configuration.setIsVertical(jzContext, true);
        // Card type 1 asks the detector for the front. goBackCamera differs only in using type 2.
        // Both use request code 5, so onActivityResult tells the sides apart by the OCR side
        // field, not by the request code.
        Configuration.setCardType(jzContext, 1);
        intent = new Intent(jzContext, IDCardDetectActivity.class);
        startActivityForResult(intent, 5);
    }

    private void goBackCamera() {
        if (!PreferManager.getBoolean("auth_success", false)) {
            showToast("联网授权失败，请检查网络后重试");
            return;
        }
        Configuration.setIsVertical(jzContext, true);
        Configuration.setCardType(jzContext, 2);
        intent = new Intent(jzContext, IDCardDetectActivity.class);
        startActivityForResult(intent, 5);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 5) {
            // The detector returns the card as encoded image bytes. They are decoded and written
            // to a temporary file that is used both for OCR and for the later upload.
            byte[] idcardimg = data.getByteArrayExtra("idcardimg_bitmap");
            if (idcardimg == null) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(idcardimg, 0, idcardimg.length);
            File temp = ImageIntentUtils.saveToFile(jzContext, bitmap);
            if (temp == null) {
                showToast("扫描失败，请重新扫描");
                return;
            }
            // The network check comes after the file is saved but before OCR, so when offline
            // nothing is sent and no field changes.
            if (!AppUtils.isNetworkAvailable(jzContext)) {
                showToast(R.string.jzsdk_net_work_disable);
                return;
            }

            AuthenticationUtil.imageOCR(jzContext, temp, new AuthenticationUtil.AuthenticationListener() {
                @Override
                public void AuthenticationSuccess(JSONObject result) {
                    // A side value of 1 is handled as the back. Any other value, including a
                    // missing one (optInt defaults to 0), is handled as the front.
                    int side = result.optInt("side", 0);
                    if (side != 1) {

                        // Fields are cleared before parsing, so nothing missing from this scan is
                        // kept from an earlier scan.
                        realName = idCardNum = idCardAddress = nation = null;
                        sex = -1;
                        JSONObject name = result.optJSONObject("name");
                        if (name != null) {
                            realName = name.optString("result");
                        }

                        JSONObject idcard_number = result.optJSONObject("idcard_number");
                        if (idcard_number != null) {
                            idCardNum = idcard_number.optString("result");
                        }

                        JSONObject address = result.optJSONObject("address");
                        if (address != null) {
                            idCardAddress = address.optString("result");
                        }

                        JSONObject nationality = result.optJSONObject("nationality");
                        if (nationality != null) {
                            nation = nationality.optString("result");
                        }

                        JSONObject gender = result.optJSONObject("gender");
                        if (gender != null) {
                            // Any gender text other than "男" gives 0. sex stays -1 when this scan
                            // has returned no gender object.
                            sex = gender.optString("result").equals("男") ? 1 : 0;
                        }

                        JSONObject birth_year = result.optJSONObject("birth_year");
                        // Each birth part defaults to an empty string, so a missing object adds
                        // nothing to the concatenation below.
                        String year = "";
                        if (birth_year != null) {
                            year = birth_year.optString("result");
                        }

                        JSONObject birth_month = result.optJSONObject("birth_month");
                        String month = "";
                        if (birth_month != null) {
                            month = birth_month.optString("result");
                        }
                        JSONObject birth_day = result.optJSONObject("birth_day");
                        String day = "";
                        if (birth_day != null) {
                            day = birth_day.optString("result");
                        }

                        // Empty when year, month and day are all missing, so the check below fires.
                        birthday = TextUtils.isEmpty(year + month + day) ? "" : year + "-" + StringUtils.strFormat2(month) + "-" + StringUtils.strFormat2(day);

                        // The order is legality, then field completeness, then the server identity
                        // check. A failure at any stage stops before the upload, so frontImgPath
                        // and the saved preferences keep their earlier values.
                        if(!checkLegalityPass(result.optJSONObject("legality"))){
                            return;
                        }

                        if (!judgeUserIdentifyFront()) {
                            return;
                        }
                        verifyAge(temp);

                    } else {

                        String startDate = "";
                        String endDate = "";
                        JSONObject valid_date_start = result.optJSONObject("valid_date_start");
                        if (valid_date_start != null) {
                            startDate = valid_date_start.optString("result");
                        }
                        JSONObject valid_date_end = result.optJSONObject("valid_date_end");
                        if (valid_date_end != null) {
                            endDate = valid_date_end.optString("result");
                        }
                        // Like birthday, this is empty when both dates are missing.
                        idCardDate = TextUtils.isEmpty(startDate + endDate) ? "" : StringUtils.getIDCardTime(startDate) + "-" + StringUtils.getIDCardTime(endDate);

                        // idCardDate is always reassigned just above and organization is cleared
                        // here, so neither keeps a value from an earlier back scan.
                        organization = null;
                        JSONObject issued_by = result.optJSONObject("issued_by");
                        if (issued_by != null) {
                            organization = issued_by.optString("result");
                        }
                        if(!checkLegalityPass(result.optJSONObject("legality"))){
                            return;
                        }
                        if (!judgeUserIdentifyBack()) {
                            return;
                        }
                        // The upload is started before the fields are saved and shown. backImgPath
                        // is filled only later, when the upload callback succeeds.
                        upLoadToAliYun(temp.getAbsolutePath(), 1);
                        PreferManager.setString("card_date", idCardDate);
                        PreferManager.setString("organization", organization);
                        initBackUserMessage();
                    }
                }

                @Override
                public void AuthenticationFail() {
                    // Every OCR failure shows the same toast, and the parsed fields keep whatever
                    // they held before this scan.
                    showToast("请使用真实有效身份证，避免污损遮挡");
                }
            });

        }
    }

    /**
     * The ID_Photo score must be strictly above 0.8, so 0.8 fails and 0.81 passes. A missing key
     * makes optDouble return NaN, and since NaN > 0.8 is false, that case fails too.
     */
    private boolean checkLegalityPass(JSONObject idPhoJson){
        double ID_Photo = idPhoJson.optDouble("ID_Photo");
        if(!(ID_Photo > 0.8)){
            showToast("请用真实有效的二代身份证原件扫描");
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first missing field, so a scan shows at most one
     * toast. sex is tested against -1 because it is an int rather than text.
     */
    private boolean judgeUserIdentifyFront() {
        if (TextUtils.isEmpty(realName)) {
            showToast("暂未检测到身份证姓名，请重新扫描");
            return false;
        }
        if (TextUtils.isEmpty(idCardNum)) {
            showToast("暂未检测到身份证号，请重新扫描");
            return false;
        }
        if (TextUtils.isEmpty(idCardAddress)) {
            showToast("暂未检测到身份证地址，请重新扫描");
            return false;
        }
        if(sex == -1){
            showToast("暂未检测到身份证性别信息，请重新扫描");
            return false;
        }
        if (TextUtils.isEmpty(nation)) {
            showToast("暂未检测到身份证民族信息，请重新扫描");
            return false;
        }
        if(TextUtils.isEmpty(birthday)){
            showToast("暂未检测到身份证出生日期，请重新扫描");
            return false;
        }

        return true;
    }

    /**
     * Both back-side values must be non-empty. The validity text can only be empty when both dates
     * were missing from the OCR result.
     */
    private boolean judgeUserIdentifyBack() {
        if (TextUtils.isEmpty(idCardDate)) {
            showToast("暂未检测到身份证有效期，请重新扫描");
            return false;
        }
        if (TextUtils.isEmpty(organization)) {
            showToast("暂未检测到身份证签发机关，请重新扫描");
            return false;
        }
        return true;
    }

    /**
     * Returns true when submission must stop. The image paths come only from successful uploads,
     * while the text checks read the visible views, so user edits count. On success the visible
     * values overwrite the ones saved after scanning.
     */
    private boolean checkUserInfoIsNotComplete() {
        if (TextUtils.isEmpty(frontImgPath)) {
            showToast("请上传身份证照片面");
            return true;
        }
        if (TextUtils.isEmpty(backImgPath)) {
            showToast("请上传身份证国徽面");
            return true;
        }
        if (TextUtils.isEmpty(mTvUserCardName.getText().toString())) {
            showToast("姓名不能为空");
            return true;
        }
        if (TextUtils.isEmpty(mTvUserCardNum.getText().toString())) {
            showToast("身份证号不能为空");
            return true;
        }
        if (TextUtils.isEmpty(mTvUserCardOffice.getText().toString())) {
            showToast("身份证签发机关不能为空");
            return true;
        }
        if (TextUtils.isEmpty(mTvUserCardPeriod.getText().toString())) {
            showToast("身份证有效期限不能为空");
            return true;
        }
        PreferManager.setString("realName", mTvUserCardName.getText().toString());
        PreferManager.setString("idCardNum", mTvUserCardNum.getText().toString());
        PreferManager.setString("organization", mTvUserCardOffice.getText().toString());
        PreferManager.setString("card_date", mTvUserCardPeriod.getText().toString());
        return false;
    }


    private void verifyAge(File temp ) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.clear();
        // Only the upper-cased card number and the ethnicity are sent. The front image is
        // uploaded, and the front fields saved and shown, only when the callback reports success;
        // otherwise the server message is shown as a toast.
        params.put("certNo", StringUtils.toUpperCaseString(idCardNum));
        params.put("ethnicity", nation);
        //校验年龄和民族信息
        requestData("juziAuth/query/validateIdentityInfo","提交中，请稍后...", JddJsonUtil.getParams(params).toString(), new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject object, String msg, boolean success) {
                if(success){
                    upLoadAndInitUserInfo(temp);
                }else{
                    showToast(msg);
                }
            }
        });
    }

    private void upLoadAndInitUserInfo(File temp) {
        // Upload type 0 marks the front image. Its remote path arrives asynchronously in
        // frontImgPath through the upload listener.
        upLoadToAliYun(temp.getAbsolutePath(), 0);
        PreferManager.setString("realName", realName);
        PreferManager.setString("idCardNum", idCardNum);
        PreferManager.setString("card_address", idCardAddress);
        PreferManager.setString("card_nation", nation);
        PreferManager.setInt("card_sex",sex);
        PreferManager.setString("card_birthday",birthday);
        initFrontUserMessage();
    }

    private void initFrontUserMessage() {
        try {
            // Hiding the scan prompt and showing the content layout is also what lets onClick
            // start the back scan.
            mAuthCardFrontLayout.setVisibility(View.GONE);
            mAuthCardFrontContentLayout.setVisibility(View.VISIBLE);
            mTvUserCardName.setText(realName);
            mTvUserCardNum.setText(idCardNum);
            checkFrontBackInfo();
        } catch (Exception ignore) {
        }


    }

    /**
     * Swaps the scan prompt for the check-info prompt only once both sides have supplied name,
     * number, organization and validity. Nothing in this activity switches it back.
     */
    private void checkFrontBackInfo() {
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCardNum) && !TextUtils.isEmpty(organization) && !TextUtils.isEmpty(idCardDate)) {
            mAuthCheckInfoTipLayout.setVisibility(View.VISIBLE);
            mAuthScanCardTipLayout.setVisibility(View.GONE);
        }
    }

    private void initBackUserMessage() {
        try {
            mAuthCardBackLayout.setVisibility(View.GONE);
            mAuthCardBackContentLayout.setVisibility(View.VISIBLE);
            mTvUserCardOffice.setText(organization);
            mTvUserCardPeriod.setText(idCardDate);
            // The submit button is marked selected once the back side has been filled in.
            mBtnAuthNext1.setSelected(true);
            checkFrontBackInfo();
        } catch (Exception ignore) {
        }

    }


    /**
     * imgType 0 stores the first returned path as the front image and 1 as the back, each in its
     * field and in preferences under card_front or card_back. Any other type discards the result.
     * The upload is keyed by the user id saved in preferences.
     */
    private void upLoadToAliYun(String imagePath, int imgType) {
        //上传凭证到阿里云
        OssUploadTaskImpl uploadTask = new OssUploadTaskImpl(jzContext, PreferManager.getString("jzsdk_user_id"), imagePath);
        uploadTask.onStart();
        uploadTask.setOssUploadListener(new OssUploadListener() {
            @Override
            public void onSuccess(ArrayList<String> imgList) {
                if (imgType == 0) {
                    frontImgPath = imgList.get(0);
                    PreferManager.setString("card_front", frontImgPath);
                } else if (imgType == 1) {
                    backImgPath = imgList.get(0);
                    PreferManager.setString("card_back", backImgPath);
                }
            }

            @Override
            public void onFailure() {
                showToast("图片上传失败，请重新扫描身份证！");
            }
        });
    }

    /**
     * Created lazily on the first submit tap that passes validation, and reused for later taps.
     */
    private CountDownDialog mCountDownDialog;


    private void checkRealNameAndIdCard() {
        // A location is required before the request is sent. On success its JSON fields are passed
        // on; on failure a long toast asks the user to retry and nothing is submitted.
        JddManager.getInstance().startGetLocationMsg(jzContext, new GpsLocationCallBackInterface() {
            @Override
            public void callback(boolean flag, String result) {
                if (flag) {
                    try {
                        JSONObject locationMsg = new JSONObject(result);
                        String gpsLatitude = locationMsg.optString("gpsLatitude"); //纬度
                        String gpsLongitude = locationMsg.optString("gpsLongitude"); //经度
                        String gpsProvince = locationMsg.optString("gpsProvince"); //省份
                        String gpsCity = locationMsg.optString("gpsCity"); //城市
                        String gpsDistrict = locationMsg.optString("gpsDistrict"); //县/区
                        String gpsAddress = locationMsg.optString("gpsAddress"); //详细地址
                        requestCompleteIdentityApi(gpsLatitude, gpsLongitude, gpsProvince, gpsCity, gpsDistrict, gpsAddress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.getInstance(jzContext).showLongToast("定位信息获取失败，为了保障您的账户安全，请移步室外或更换网络环境（WiFi/4G）后多尝试几次");
                }
            }
        });
    }

    private void requestCompleteIdentityApi(String gpsLatitude, String gpsLongitude, String gpsProvince, String gpsCity, String gpsDistrict, String gpsAddress) {
        // The button stays unclickable for the whole request and is made clickable again only on
        // failure.
        setCommitClickable(false);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("accurate", gpsAddress);
        params.put("cityName", gpsCity);
        params.put("latitude", gpsLatitude);
        params.put("longitude", gpsLongitude);
        // Name, number, office and validity are read from the visible views, while birthday,
        // address, ethnicity and sex come from the last accepted front scan.
        params.put("name", mTvUserCardName.getText().toString());
        params.put("birthday", birthday);
        params.put("certAddress", idCardAddress);
        params.put("certBackImageUrl",backImgPath);
        params.put("certFrontImageUrl",frontImgPath);
        params.put("certNo",StringUtils.toUpperCaseString(mTvUserCardNum.getText().toString()));
        params.put("certValidTime",mTvUserCardPeriod.getText().toString());
        params.put("ethnicity",nation);
        params.put("portraitImagePath",frontImgPath);
        params.put("logincode",AppUtils.getIMEI(jzContext));
        params.put("sex", sex);
        params.put("signingOrganization",mTvUserCardOffice.getText().toString());
        params.put("productLine", "auth");
        params.put("type", 1);
        params.put("authState", 2);
        requestData("juziAuth/authSave/completeIdentityDetail", "提交中，请稍后...", JddJsonUtil.getParams(params).toString(), new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject object, String msg, boolean flag) {
                if(flag){
                    // On success the button stays unclickable. The web view's owning activity, if
                    // present, is resumed on its UI thread, and this screen closes with the
                    // right-slide animation.
                    setCommitClickable(false);
                    if (JddManager.getInstance().getWebView() != null) {
                        if (JddManager.getInstance().getWebView().getActivity() != null) {
                            JddManager.getInstance().getWebView().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JddManager.getInstance().getWebView().onResume();
                                }
                            });
                        }
                    }
                    AnimUtils.toRightAnim(jzContext);
                }else{
                    setCommitClickable(true);
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 提交按钮是否能点击
     *
     * @param flag 是否可点击
     */
    private void setCommitClickable(boolean flag) {
        // The null check lets this be called before initView has bound the button without
        // throwing.
        if (mBtnAuthNext1 != null) {
            mBtnAuthNext1.setClickable(flag);
        }
    }


}
