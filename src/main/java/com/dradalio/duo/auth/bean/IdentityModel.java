/*
 * Holds a saved name and certNo. It is Serializable, so it can travel as an Intent or Bundle
 * extra.
 */
package com.dradalio.duo.auth.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 已保存的身份认证信息
 */
public class IdentityModel implements Serializable {
    public String name;
    public String certNo;

    /**
     * A missing key gives "" through optString.
     */
    public static IdentityModel parse(JSONObject json) {
        IdentityModel model = new IdentityModel();
        model.name = json.optString("name");
        model.certNo = json.optString("certNo");
        return model;
    }
}
