/*
 * Maps a face-authentication error string to a constant carrying a Chinese message to show the
 * user after a liveness or identity check fails. getType scans the constants in declaration order
 * and returns the first whose value is a prefix of the input, falling back to DEFAULT_CODE, and
 * getText then supplies the message to display.
 */
package com.dradalio.duo.auth;

public enum FaceAuthErrorCode {
    PASS_LIVING_NOT_THE_SAME("PASS_LIVING_NOT_THE_SAME", "对比失败，请重试"),
    // 未提供身份证号码
    NO_ID_CARD_NUMBER("NO_ID_CARD_NUMBER", "对比失败，请更新公安部身份证备案信息"),
    // 身份证号码与姓名不一致
    ID_NUMBER_NAME_NOT_MATCH("ID_NUMBER_NAME_NOT_MATCH", "身份证号与姓名不一致，请联系客服修改"),
    NO_FACE_FOUND("NO_FACE_FOUND", "对比失败，请更新公安部身份证备案信息"),
    // 身份证号对应照片为空
    NO_ID_PHOTO("NO_ID_PHOTO", "对比失败，请更新公安部身份证备案信息"),
    // 照片格式错误
    PHOTO_FORMAT_ERROR("PHOTO_FORMAT_ERROR", "对比失败，请更新公安部身份证备案信息"),
    // 数据源异常
    DATA_SOURCE_ERROR("DATA_SOURCE_ERROR", "对比失败，请更新公安部身份证备案信息"),
    // 攻击
    FAIL_LIVING_FACE_ATTACK("FAIL_LIVING_FACE_ATTACK", "请本人操作"),
    // 视频序列图片过少
    VIDEO_LACK_FRAMES("VIDEO_LACK_FRAMES", "系统开小差了，请稍后再试"),
    // 疑似闭眼检测失败
    FAIL_EYES_CLOSE_DETECTION("FAIL_EYES_CLOSE_DETECTION", "对比失败，请重试"),
    // BizToken不合法
    BIZ_TOKEN_DENIED("BIZ_TOKEN_DENIED", "系统开小差了，请联系客服！"),
    AUTHENTICATION_FAIL("AUTHENTICATION_FAIL", "系统开小差了，请稍后再试"),
    // 手机版本过低
    MOBILE_PHONE_NOT_SUPPORT("MOBILE_PHONE_NOT_SUPPORT", "手机版本过低，请更换手机后再试"),
    // sdk过老
    SDK_TOO_OLD("SDK_TOO_OLD", "系统落伍了，请联系客服！"),
    // 手机权限受限(运动传感器、存储、相机)
    MOBILE_PHONE_NO_AUTHORITY("MOBILE_PHONE_NO_AUTHORITY", "请确认手机权限是否开启（运动传感器、存储、相机）"),
    // USER_CANCELLATION 用户主动取消
    USER_CANCELLATION("USER_CANCELLATION", "活体检测失败，请重试"),
    // USER_TIMEOUT 超时未完成
    USER_TIMEOUT("USER_TIMEOUT", "活体检测失败，请重试"),
    /**
     * The string matched here is LIVENESS_TIME_OUT, not the constant's name, so an input starting
     * with LIVENESS_TIME_OUT maps to USER_TIME_OUT.
     */
    USER_TIME_OUT("LIVENESS_TIME_OUT", "活体检测失败，请重试"),
    // VERIFICATION_FAILURE 核验失败
    VERIFICATION_FAILURE("VERIFICATION_FAILURE", "活体检测失败，请重试"),
    // UNDETECTED_FACE 未检测到人脸
    UNDETECTED_FACE("UNDETECTED_FACE", "活体检测失败，请重试"),
    // ACTION_ERROR 未按要求完成指定动作
    ACTION_ERROR("ACTION_ERROR", "活体检测失败，请重试"),
    // 用户取消
    USER_CANCEL("USER_CANCEL", "用户取消"),
    LIVENESS_FAILURE("LIVENESS_FAILURE", "活体检测失败，请重试"),
    DEFAULT_CODE("", "活体检测失败，请重试");// 默认错误
    /**
     * The setters below change these on the single shared constant, so a replaced text is seen by
     * every later user of that constant.
     */
    private String value;
    private String text;

    FaceAuthErrorCode(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * Matching is by prefix, and the first declared constant wins. USER_CANCELLATION is checked
     * before USER_CANCEL, so the input USER_CANCELLATION returns USER_CANCELLATION even though it
     * also starts with USER_CANCEL. A null value throws NullPointerException at startsWith, and
     * any string that no earlier constant prefixes ends at DEFAULT_CODE.
     */
    public static FaceAuthErrorCode getType(String value) {
        for (FaceAuthErrorCode faceAuthErrorCode : FaceAuthErrorCode.values()) {
            if (value.startsWith(faceAuthErrorCode.getValue())) {
                return faceAuthErrorCode;
            }
        }
        return DEFAULT_CODE;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }


    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
