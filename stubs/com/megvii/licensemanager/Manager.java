package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

/**
 * Stand-in for Megvii's licence-server client. The licence server refuses every request here, so
 * takeLicenseFromNetwork never hands a licence to the registered manager.
 */
public class Manager {
    private IDCardQualityLicenseManager licenseManager;

    public Manager(Context context) {
    }

    public void registerLicenseManager(IDCardQualityLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /**
     * Asks for a licence for the request; refused, so nothing reaches licenseManager.
     */
    public void takeLicenseFromNetwork(String request) {
    }
}
