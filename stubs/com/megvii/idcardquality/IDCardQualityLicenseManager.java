package com.megvii.idcardquality;

import android.content.Context;

/**
 * Stand-in for Megvii's ID-card quality licence manager. Its licence comes from Megvii's licence
 * server, which these machines do not reach: no licence is ever cached, so checkCachedLicense()
 * stays 0 and card scanning stays locked.
 */
public class IDCardQualityLicenseManager {
    private final Context context;

    public IDCardQualityLicenseManager(Context context) {
        this.context = context;
    }

    /**
     * Seconds the cached licence is still valid for; 0: none.
     */
    public long checkCachedLicense() {
        return 0;
    }

    /**
     * The request the licence server is asked with: this device's id and the app's package.
     */
    public String getContext(String uuid) {
        return "{\"uuid\":\"" + uuid + "\",\"package\":\"" + context.getPackageName() + "\"}";
    }
}
