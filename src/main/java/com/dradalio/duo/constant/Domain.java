/*
 * Server roots per environment. RELEASE is the only one, with an API and page root and an image
 * storage root.
 */
package com.dradalio.duo.constant;

/**
 * SDK 服务地址
 */
public class Domain {

    public enum ENVIRONMENT {
        RELEASE("http://sdk.app.example/", "http://oss.app.example/");

        // SDK 接口及页面的根地址
        public final String baseUrl;
        // 图片存储地址
        public final String ossUrl;

        ENVIRONMENT(String baseUrl, String ossUrl) {
            this.baseUrl = baseUrl;
            this.ossUrl = ossUrl;
        }
    }
}
