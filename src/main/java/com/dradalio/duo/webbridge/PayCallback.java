/*
 * Lists every call a page can make into native code through JsBridge; JddWebViewPayActivity
 * implements it, and among its methods only getUserInfo, jddPaySuccess, selectedBankCardSuccess
 * and addBankCardSuccess have bodies there.
 */
package com.dradalio.duo.webbridge;

public interface PayCallback {
    void setCommonData(String data);

    void jddPaySuccess();

    void uploadAddressBook();

    /**
     * Returns nothing because the data goes back to the page later, as a script call.
     */
    void getUserInfo();

    void getLocationInfo();





    void sdkShowLog(String text);

    /**
     * 跳转分享页
     */
    void goShare(String data);

    /**
     * 检查是否有权限读取通讯录
     */
    void checkContactsPermission();

    void openUdesk();

    /**
     * 拨打电话
     */
    void callServicePhone(String phone);

    void repeatCommitAuth(String data);

    void startAuth(String data);

    void authResubmit();

    void goLogin();

    void setPayUrl(String url);

    void setWebTitleAppearance(String data);

    void goOrder(String data);

    void exitSdk();

    /**
     * 选择银行卡成功
     */
    void selectedBankCardSuccess();

    /**
     * 添加银行卡成功
     */
    void addBankCardSuccess();

    /**
     * 第三方支付成功
     */
    void thirdPaySuccess(String orderNo);

    /**
     * 更新h5页面
     */
    void refreshWebView();

    /**
     * 获取当前商品和订单
     */
    void getProductOrderData();

    /**
     * 复制订单信息
     */
    void copyOrderData(String orderInfo);
}
