/*
 * Flat holder for saved job info, filled from a JSONObject with optString, so a missing key
 * becomes "" rather than null.
 */
package com.dradalio.duo.auth.bean;

import org.json.JSONObject;

/**
 * 已保存的工作信息
 */
public class AuthJobModel {
    /**
     * workP, workC and workA each have a matching Code field. The Str field sits beside
     * companyDuty.
     */
    public String companyDuty, companyDutyStr, workP, workC, workA, workPCode, workCCode, workACode,
            companyName, companyPhone, companyAddress, entryTime;

    /**
     * Copies each field from the key of the same name.
     */
    public static AuthJobModel parse(JSONObject json) {
        AuthJobModel model = new AuthJobModel();
        model.companyDuty = json.optString("companyDuty");
        model.companyDutyStr = json.optString("companyDutyStr");
        model.workP = json.optString("workP");
        model.workC = json.optString("workC");
        model.workA = json.optString("workA");
        model.workPCode = json.optString("workPCode");
        model.workCCode = json.optString("workCCode");
        model.workACode = json.optString("workACode");
        model.companyName = json.optString("companyName");
        model.companyPhone = json.optString("companyPhone");
        model.companyAddress = json.optString("companyAddress");
        model.entryTime = json.optString("entryTime");
        return model;
    }
}
