/*
 * Drives an identity-card verification screen: the user scans both sides of a second-generation ID
 * card, the scans go through OCR, the recognised fields are checked and saved, the card images are
 * uploaded to OSS, and a final submit posts everything together with the device's GPS location. A
 * tap goes through onClick, which asks for camera and file permission and launches
 * IDCardDetectActivity with request code 5. The result comes back through onActivityResult into
 * faceidCardOCR, which branches on the OCR "side" value. Scan results live in fields shared by
 * both sides and are mirrored into PreferManager. The back side can't be scanned until the front
 * content layout is visible. Submitting needs both uploaded image URLs and every text field, then
 * a CountDownDialog confirmation, a location lookup and the saveIdentityDetail request.
 */
package com.jalvano.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.dradalio.duo.auth.bean.IdentityModel;
import com.dradalio.duo.base.JddBaseFragment;
import com.dradalio.duo.dialog.CountDownDialog;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.interfaces.GpsLocationCallBackInterface;
import com.dradalio.duo.permission.PermissionHelper;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.thirdpart.oss.OssUploadListener;
import com.dradalio.duo.thirdpart.oss.OssUploadTaskImpl;
import com.dradalio.duo.updatetype.UpdateType;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.ImageIntentUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradalio.duo.utils.StringUtils;
import com.dradalio.duo.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that holds the scan state for one verification attempt; all state lives in its fields,
 * so hiding and showing the fragment keeps earlier scan results.
 */
public class JddIdentityFragment extends JddBaseFragment implements View.OnClickListener {

    /**
     * View references bound in initView; the click handlers and the OCR callbacks update these
     * directly.
     */
    TextView mTvUserCardTip;

    ImageView mIvTakeUserCardFront;
    ImageView mIvTakeUserCardBack;

    /**
     * The front prompt layout is hidden after a successful portrait scan and replaced by
     * mAuthCardFrontContentLayout, whose visibility onClick uses to allow back-side scans.
     */
    LinearLayout mAuthCardFrontLayout;
    /**
     * Editable, so the user can correct OCR output; checkUserInfoIsNotComplete and the submit
     * request read these views, not realName and idCardNum.
     */
    EditText mTvUserCardName;
    EditText mTvUserCardNum;
    ImageView mIvTakeCardFront;
    ConstraintLayout mAuthCardFrontContentLayout;

    LinearLayout mAuthCardBackLayout;
    /**
     * Filled from the emblem-side scan with organization and idCardDate.
     */
    TextView mTvUserCardOffice;
    TextView mTvUserCardPeriod;
    ImageView mIvTakeCardBack;
    ConstraintLayout mAuthCardBackContentLayout;

    LinearLayout mAuthCheckInfoTipLayout;
    LinearLayout mAuthScanCardTipLayout;

    TextView mBtnAuthNext1;
    LinearLayout mAuthLayoutStep1;

    // 身份证正面照
    private String frontImgPath = "";
    // 身份证背面照
    private String backImgPath = "";
    /**
     * Portrait-side OCR results, reset to null at the start of every portrait result so a field
     * missing from a new scan is not kept from the previous one.
     */
    private String realName;
    private String idCardNum;
    /**
     * Emblem-side OCR result; it is also cleared before each emblem scan is parsed.
     */
    private String organization;
    /**
     * -1 means the last portrait scan read no gender, and judgeUserIdentifyFront rejects it. A scan
     * sets 1 for "男" and 0 for any other value.
     */
    private int sex = -1;
    private String nation;
    private String birthday;
    private String idCardAddress;
    /**
     * Validity period built from the start and end dates as "start-end", or "" when OCR found
     * neither.
     */
    private String idCardDate;

    /**
     * Created on the first Next tap and reused after that; its name and number are refreshed
     * before each show.
     */
    private CountDownDialog mCountDownDialog;
    /**
     * Read from the fragment arguments in initData; when present the page opens straight into the
     * tip state.
     */
    private IdentityModel identityModel;

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_fragment_identity;
    }

    @Override
    protected void initView(View view) {
        mTvUserCardTip = view.findViewById(R.id.tv_user_card_tip);
        mIvTakeUserCardFront = view.findViewById(R.id.iv_take_user_card_front);
        mIvTakeUserCardBack = view.findViewById(R.id.iv_take_user_card_back);
        mAuthCardFrontLayout = view.findViewById(R.id.auth_card_front_layout);
        mTvUserCardName = view.findViewById(R.id.et_user_card_name);
        mTvUserCardNum = view.findViewById(R.id.et_user_card_num);
        mIvTakeCardFront = view.findViewById(R.id.iv_take_card_front);
        mAuthCardFrontContentLayout = view.findViewById(R.id.auth_card_front_content_layout);
        mAuthCardBackLayout = view.findViewById(R.id.auth_card_back_layout);
        mTvUserCardOffice = view.findViewById(R.id.tv_user_card_office);
        mTvUserCardPeriod = view.findViewById(R.id.tv_user_card_period);
        mIvTakeCardBack = view.findViewById(R.id.iv_take_card_back);
        mAuthCardBackContentLayout = view.findViewById(R.id.auth_card_back_content_layout);
        mAuthCheckInfoTipLayout = view.findViewById(R.id.auth_check_info_tip_layout);
        mAuthScanCardTipLayout = view.findViewById(R.id.auth_scan_card_tip_layout);
        mBtnAuthNext1 = view.findViewById(R.id.btn_auth_next_1);
        mAuthLayoutStep1 = view.findViewById(R.id.auth_layout_step_1);
        mIvTakeUserCardFront.setOnClickListener(this);
        mIvTakeUserCardBack.setOnClickListener(this);
        mIvTakeCardFront.setOnClickListener(this);
        mIvTakeCardBack.setOnClickListener(this);
        mBtnAuthNext1.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The model is passed in serialized under the "identityModel" key; when it is null
        // refreshView leaves the scan layout as the XML declares it.
        identityModel = (IdentityModel) getArguments().getSerializable("identityModel");
        refreshView(identityModel);
    }

    /**
     * 更新页面UI
     */
    private void refreshView(IdentityModel identityModel) {
        // A non-null model gives the same view state that setPageHaveAuth sets after a successful
        // submit.
        if (null == identityModel) {
            return;
        }
        mTvUserCardTip.setVisibility(View.VISIBLE);
        mAuthLayoutStep1.setVisibility(View.GONE);
    }

    private void goFrontCamera() {
        // Scanning needs the "auth_success" preference to be true; otherwise the user sees a
        // network-authorisation toast and no camera starts.
        if (PreferManager.getBoolean("auth_success", false)) {
            Configuration.setIsVertical(jzContext, true);
            // Card type 1 asks the detector for the portrait side. Both sides use request code 5,
            // so the result handler can't tell which side was requested and relies on the OCR
            // "side" field instead.
            Configuration.setCardType(jzContext, 1);
            Intent intent = new Intent(jzContext, IDCardDetectActivity.class);
            startActivityForResult(intent, 5);
        } else {
            showToast("联网授权失败，请检查网络后重试");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both front image views open the same scanner, and so do both back views below.
        if (id == R.id.iv_take_user_card_front || id == R.id.iv_take_card_front) {
            PermissionHelper.requestPermissionCameraFile(jzContext, new PermissionHelper.PermissionRequestListener() {
                @Override
                public void arrivePermissionRequest(List<String> permissions) {
                    goFrontCamera();
                }
            });
        } else if (id == R.id.iv_take_user_card_back || id == R.id.iv_take_card_back) {
            // The back side can be scanned only after a portrait scan has passed server validation
            // and shown the front content layout.
            if (mAuthCardFrontContentLayout.getVisibility() != View.VISIBLE) {
                showToast("请先扫描身份证正面");
                return;
            }
            PermissionHelper.requestPermissionCameraFile(jzContext, new PermissionHelper.PermissionRequestListener() {
                @Override
                public void arrivePermissionRequest(List<String> permissions) {
                    goBackCamera();
                }
            });
        } else if (id == R.id.btn_auth_next_1) {
            // The check shows its own toast and returns true when something is missing, so no
            // dialog opens.
            if (checkUserInfoIsNotComplete()) {
                return;
            }
            if (null == mCountDownDialog) {
                // The dialog's countdown click starts the location lookup and then the submit
                // request.
                mCountDownDialog = CountDownDialog.newInstance(mTvUserCardName.getText().toString(), mTvUserCardNum.getText().toString(), 3);
                mCountDownDialog.setOnCountDownClickListener(() -> checkRealNameAndIdCard());
            } else {
                // A second tap while the dialog is on screen does nothing.
                if (mCountDownDialog.isVisible()) {
                    return;
                }
            }
            // Skips the show when there is no host activity, or when the dialog fragment is
            // already added, since a dialog fragment can't be added twice.
            if (null == getActivity() || mCountDownDialog.isAdded()) {
                return;
            }
            // The instance is reused, so the text the user sees comes from the current field
            // values and reflects any edits made since the last show.
            mCountDownDialog.setUserName(mTvUserCardName.getText().toString());
            mCountDownDialog.setCardNum(mTvUserCardNum.getText().toString());
            mCountDownDialog.show(getActivity().getFragmentManager(), "countDownDialog");
        }
    }

    private void goBackCamera() {
        if (PreferManager.getBoolean("auth_success", false)) {
            Configuration.setIsVertical(jzContext, true);
            Configuration.setCardType(jzContext, 2);
            Intent intent = new Intent(jzContext, IDCardDetectActivity.class);
            startActivityForResult(intent, 5);
        } else {
            showToast("联网授权失败，请检查网络后重试");
        }
    }

    /**
     * 判断身份信息是否完善
     */
    private boolean checkUserInfoIsNotComplete() {
        // Checks run in a fixed order: uploaded front URL, uploaded back URL, then the four text
        // fields. The first failure shows a toast and returns true.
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
        // On success, the values now in the views are saved to preferences and overwrite what OCR
        // saved, so user edits are the ones kept.
        PreferManager.setString("realName", mTvUserCardName.getText().toString());
        PreferManager.setString("idCardNum", mTvUserCardNum.getText().toString());
        PreferManager.setString("organization", mTvUserCardOffice.getText().toString());
        PreferManager.setString("card_date", mTvUserCardPeriod.getText().toString());
        return false;
    }

    /**
     * 判断真实姓名及身份证是否匹配
     */
    private void checkRealNameAndIdCard() {
        // The location callback decides whether submission happens at all; without a location fix
        // the user gets a long toast and no request is sent.
        JddManager.getInstance().startGetLocationMsg(jzContext, new GpsLocationCallBackInterface() {
            @Override
            public void callback(boolean isSuccess, String locationMsg) {
                if (isSuccess) {
                    try {
                        // Keys missing from the JSON come back from optString as "". A malformed
                        // string only prints a stack trace, with no toast and no request.
                        JSONObject jsonObject = new JSONObject(locationMsg);
                        String gpsLatitude = jsonObject.optString("gpsLatitude");
                        String gpsLongitude = jsonObject.optString("gpsLongitude");
                        String gpsProvince = jsonObject.optString("gpsProvince");
                        String gpsCity = jsonObject.optString("gpsCity");
                        String gpsDistrict = jsonObject.optString("gpsDistrict");
                        String gpsAddress = jsonObject.optString("gpsAddress");
                        requestConfirmIdentityApi(gpsLatitude, gpsLongitude, gpsProvince, gpsCity, gpsDistrict, gpsAddress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.getInstance(jzContext).showLongToast("定位信息获取失败，为了保障您的账户安全，请移步室外或更换网络环境（WiFi/4G）后多尝试几次");
                }
            }
        });

    }

    // 提交姓名和身份证号
    private void requestConfirmIdentityApi(String gpsLatitude, String gpsLongitude, String gpsProvince, String gpsCity, String gpsDistrict, String gpsAddress) {
        // The Next button is disabled before the request. Only a failed response turns it back on;
        // a successful one leaves it off.
        setCommitClickable(false);
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        // frontImgPath and backImgPath hold the OSS URLs set in upLoadToAliYun's success callback,
        // not local file paths; the front URL is sent under two keys.
        paramsMap.put("portraitImagePath", frontImgPath);
        paramsMap.put("birthday", birthday);
        paramsMap.put("certAddress", idCardAddress);
        paramsMap.put("certBackImageUrl", backImgPath);
        paramsMap.put("certFrontImageUrl", frontImgPath);
        // The card number goes through StringUtils.toUpperCaseString, as in verifyAge, so both
        // requests send it in the same form.
        paramsMap.put("certNo", StringUtils.toUpperCaseString(mTvUserCardNum.getText().toString()));
        paramsMap.put("certValidTime", mTvUserCardPeriod.getText().toString());
        paramsMap.put("ethnicity", nation);
        paramsMap.put("name", mTvUserCardName.getText().toString());
        // 1 or 0 from the last portrait scan; judgeUserIdentifyFront keeps -1 from getting this
        // far.
        paramsMap.put("sex", sex);
        paramsMap.put("signingOrganization", mTvUserCardOffice.getText().toString());
        paramsMap.put("productLine", "auth");
        paramsMap.put("accurate", gpsAddress);
        paramsMap.put("cityName", gpsCity);
        paramsMap.put("latitude", gpsLatitude);
        paramsMap.put("longitude", gpsLongitude);
        paramsMap.put("logincode", AppUtils.getIMEI(getActivity()));
        paramsMap.put("authState", 2);
        paramsMap.put("type", 1);

        // On success, an SPEED_AUTH_TAB_CHANGE event is posted to EventBus and the page switches
        // to its completed state; on failure the server message is shown.
        requestData("juziAuth/authSave/saveIdentityDetail", "提交中，请稍后...", JddJsonUtil.getParams(paramsMap).toString(), new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonResult, String msg, boolean success) {
                if (success) {
                    setCommitClickable(false);
                    EventBus.getDefault().post(UpdateType.SPEED_AUTH_TAB_CHANGE);
                    setPageHaveAuth();
                } else {
                    setCommitClickable(true);
                    showToast(msg);
                }
            }
        });
    }

    /**
     * When the fragment is hidden or shown through a transaction, the base class's pause and
     * resume hooks run, since onPause and onResume don't fire for that.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentPause();
        } else {
            onFragmentResume();
        }
    }

    /**
     * The null check covers calls made before initView has bound the button.
     */
    private void setCommitClickable(boolean clickable) {
        if (null != mBtnAuthNext1) {
            mBtnAuthNext1.setClickable(clickable);
        }
    }

    // 设置身份认证已经认证完毕
    private void setPageHaveAuth() {
        mTvUserCardTip.setVisibility(View.VISIBLE);
        mAuthLayoutStep1.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the OCR handler, which ignores anything other than request
        // code 5 with RESULT_OK.
        faceidCardOCR(requestCode, resultCode, data);
    }

    private void faceidCardOCR(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or any other result is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 扫描二代证
        if (requestCode == 5) {
            // The scanner returns the cropped card image as encoded bytes under
            // "idcardimg_bitmap"; with no bytes the result is dropped silently.
            byte[] b = data.getByteArrayExtra("idcardimg_bitmap");
            if (b == null) {
                return;
            }

            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            // The decoded bitmap is written to a file because both the OCR call and the OSS upload
            // take a File or path.
            File imgFile = ImageIntentUtils.saveToFile(jzContext,bitmap);
            if (imgFile == null) {
                showToast("扫描失败，请重新扫描");
                return;
            }
            // 有网络才能进行OCR识别
            if (AppUtils.isNetworkAvailable(jzContext)) {
                AuthenticationUtil.imageOCR(jzContext, imgFile, new AuthenticationUtil.AuthenticationListener() {
                    @Override
                    public void AuthenticationSuccess(JSONObject result) {
                        // Side 1 is the emblem side. A result with no "side" key defaults to 0 and
                        // is handled as the portrait side.
                        if (result.optInt("side", 0) == 1) {// 国徽面
                            String startDate = "";
                            String endDate = "";
                            JSONObject obj = result.optJSONObject("valid_date_start");
                            if (null != obj) {
                                startDate = obj.optString("result");
                            }
                            obj = result.optJSONObject("valid_date_end");
                            if (null != obj) {
                                endDate = obj.optString("result");
                            }
                            // The start and end strings are joined only to test for emptiness. If
                            // either date is present, both go through StringUtils.getIDCardTime
                            // and are joined with "-"; only when both are empty does idCardDate
                            // become "".
                            idCardDate = TextUtils.isEmpty(startDate + endDate) ? "" : StringUtils.getIDCardTime(startDate) + "-" + StringUtils.getIDCardTime(endDate);

                            // Cleared first, so a value missing from this result is not kept from an
                            // earlier scan.
                            organization = null;
                            obj = result.optJSONObject("issued_by");
                            if (null != obj) {
                                organization = obj.optString("result");
                            }
                            // Fields parsed above are already stored in memory even if the
                            // legality or completeness check then fails; those checks only stop
                            // the upload, the preferences and the views.
                            if (!checkLegalityPass(result.optJSONObject("legality"))) {
                                return;
                            }
                            if (!judgeUserIdentifyBack()) {
                                return;
                            }
                            // The upload runs asynchronously, and backImgPath changes only in its
                            // success callback. The views and preferences below update at once,
                            // and a failed upload leaves backImgPath as it was.
                            upLoadToAliYun(imgFile.getAbsolutePath(), 1);
                            PreferManager.setString("card_date", idCardDate);
                            PreferManager.setString("organization", organization);
                            initBackUserMessage();
                        } else {// 人像面
                            // All portrait fields are cleared before parsing, so
                            // judgeUserIdentifyFront sees only what this scan produced.
                            realName = idCardNum = idCardAddress = nation = null;
                            sex = -1;
                            //姓名
                            JSONObject obj = result.optJSONObject("name");
                            if (null != obj) {
                                realName = obj.optString("result");
                            }
                            // 身份证号
                            obj = result.optJSONObject("idcard_number");
                            if (null != obj) {
                                idCardNum = obj.optString("result");
                            }
                            // 身份证地址
                            obj = result.optJSONObject("address");
                            if (null != obj) {
                                idCardAddress = obj.optString("result");
                            }
                            //民族
                            obj = result.optJSONObject("nationality");
                            if (null != obj) {
                                nation = obj.optString("result");
                            }
                            //性别
                            obj = result.optJSONObject("gender");
                            if (null != obj) {
                                // "男" becomes 1 and any other recognised value becomes 0; a
                                // missing gender object leaves -1.
                                sex = obj.optString("result").equals("男") ? 1 : 0;
                            }
                            // 生日
                            String year = "";
                            String month = "";
                            String day = "";
                            obj = result.optJSONObject("birth_year");
                            if (null != obj) {
                                year = obj.optString("result");
                            }
                            obj = result.optJSONObject("birth_month");
                            if (null != obj) {
                                month = obj.optString("result");
                            }
                            obj = result.optJSONObject("birth_day");
                            if (null != obj) {
                                day = obj.optString("result");
                            }
                            // The birthday is "" only when year, month and day are all empty.
                            // Otherwise month and day go through StringUtils.strFormat2 and the
                            // three parts are joined with hyphens.
                            birthday = TextUtils.isEmpty(year + month + day) ? "" : year + "-" + StringUtils.strFormat2(month) + "-" + StringUtils.strFormat2(day);
                            if (!checkLegalityPass(result.optJSONObject("legality"))) {
                                return;
                            }
                            if (!judgeUserIdentifyFront()) {
                                return;
                            }
                            // A passing portrait scan is checked on the server before its image is
                            // uploaded or its fields are saved.
                            verifyAge(imgFile);
                        }
                    }

                    @Override
                    public void AuthenticationFail() {
                        showToast("请使用真实有效身份证，避免污损遮挡");
                    }
                });
            } else {
                showToast(R.string.jzsdk_net_work_disable);
            }
        }
    }

    /**
     * 合法性检查
     */
    private boolean checkLegalityPass(JSONObject legality) {
        // optDouble returns NaN when "ID_Photo" is absent, and NaN > 0.8 is false, so a missing
        // score fails. Example: 0.93 passes, while exactly 0.8 fails.
        double photoPro = legality.optDouble("ID_Photo");
        if (photoPro > 0.8) {
            return true;
        } else {
            showToast("请用真实有效的二代身份证原件扫描");
            return false;
        }
    }

    /**
     * 判断国徽面信息是否完整
     */
    private boolean judgeUserIdentifyBack() {
        // Checks the two emblem-side values in order and shows a toast for the first one missing.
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
     * 上传图片到阿里云
     *
     * @param imgType 0：身份证正面  1：身份证反面
     */
    private void upLoadToAliYun(String imagePath, final int imgType) {
        // The upload is keyed by the "jzsdk_user_id" preference; the listener receives the
        // resulting URLs.
        OssUploadTaskImpl ossUploadTaskImpl = new OssUploadTaskImpl(jzContext, PreferManager.getString("jzsdk_user_id"), imagePath);
        ossUploadTaskImpl.onStart();
        ossUploadTaskImpl.setOssUploadListener(new OssUploadListener() {
            @Override
            public void onSuccess(ArrayList<String> ossUrls) {
                // imgType 0 stores the first returned URL as the front image and 1 as the back;
                // those fields are what checkUserInfoIsNotComplete and the submit request read.
                switch (imgType) {
                    case 0:
                        frontImgPath = ossUrls.get(0);
                        PreferManager.setString("card_front", frontImgPath);
                        break;
                    case 1:
                        backImgPath = ossUrls.get(0);
                        PreferManager.setString("card_back", backImgPath);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure() {
                showToast("图片上传失败，请重新扫描身份证！");
            }
        });

    }

    //判断用户身份信息是否完整
    private boolean judgeUserIdentifyFront() {
        // Each required portrait field is checked in turn, and the first gap shows its own rescan
        // toast. Gender uses the -1 sentinel, because 0 is a valid value.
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
        if (sex == -1) {
            showToast("暂未检测到身份证性别信息，请重新扫描");
            return false;
        }
        if (TextUtils.isEmpty(nation)) {
            showToast("暂未检测到身份证民族信息，请重新扫描");
            return false;
        }
        if (TextUtils.isEmpty(birthday)) {
            showToast("暂未检测到身份证出生日期，请重新扫描");
            return false;
        }
        return true;
    }

    /**
     * 向服务端校验身份证号及民族信息，通过后上传正面照
     */
    private void verifyAge(final File imgFile) {
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.clear();
        // The card number and ethnicity are sent for server validation; the OCR file reaches
        // upLoadAndInitUserInfo only when the server reports success, otherwise its message is
        // shown.
        paramsMap.put("certNo", StringUtils.toUpperCaseString(idCardNum));
        paramsMap.put("ethnicity", nation);
        requestData("juziAuth/query/validateIdentityInfo", "提交中，请稍后...", JddJsonUtil.getParams(paramsMap).toString(), new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonResult, String msg, boolean success) {
                if (success) {
                    upLoadAndInitUserInfo(imgFile);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    //上传信息并且初始化正面信息
    private void upLoadAndInitUserInfo(File imgFile) {
        // The front upload starts first and the portrait fields are saved and shown right away,
        // before the upload's success sets frontImgPath.
        upLoadToAliYun(imgFile.getAbsolutePath(), 0);
        PreferManager.setString("realName", realName);
        PreferManager.setString("idCardNum", idCardNum);
        PreferManager.setString("card_address", idCardAddress);
        PreferManager.setString("card_nation", nation);
        PreferManager.setInt("card_sex", sex);
        PreferManager.setString("card_birthday", birthday);
        initFrontUserMessage();
    }

    /**
     * 初始化正面信息
     */
    private void initFrontUserMessage() {
        // Any exception thrown while updating the views is caught and dropped, so the steps after
        // it in this block don't run.
        try {
            mAuthCardFrontLayout.setVisibility(View.GONE);
            mAuthCardFrontContentLayout.setVisibility(View.VISIBLE);
            // Fills the editable fields with the OCR values; the user may then change them before
            // submitting.
            mTvUserCardName.setText(realName);
            mTvUserCardNum.setText(idCardNum);
            checkFrontBackInfo();
        } catch (Exception ignored) {
        }
    }

    /**
     * 检查身份证信息是否完整  全部完整的话扫描身份证信息布局改成提示信息布局
     */
    private void checkFrontBackInfo() {
        // Both initFrontUserMessage and initBackUserMessage call this, so whichever side finishes
        // second switches the scan prompt to the check-info prompt. Nothing here switches it back.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCardNum) && !TextUtils.isEmpty(organization) && !TextUtils.isEmpty(idCardDate)) {
            mAuthCheckInfoTipLayout.setVisibility(View.VISIBLE);
            mAuthScanCardTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化反面信息
     */
    private void initBackUserMessage() {
        try {
            mAuthCardBackLayout.setVisibility(View.GONE);
            mAuthCardBackContentLayout.setVisibility(View.VISIBLE);
            mTvUserCardOffice.setText(organization);
            mTvUserCardPeriod.setText(idCardDate);
            // Marks the Next button as selected once a back scan has been shown.
            mBtnAuthNext1.setSelected(true);
            checkFrontBackInfo();
        } catch (Exception ignored) {
        }
    }
}
