package com.megvii.meglive_sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.megvii.meglive_sdk.detect.color.FmpColorfulActivity;

/**
 * Stand-in for the face-liveness SDK's entry point (a device: the front camera filmed under the
 * screen's colour flashes). startDetect opens the flash screen, which hands back its frame as
 * base64 PNG; the back end judges it.
 */
public class MegLiveManager {
    private static final MegLiveManager INSTANCE = new MegLiveManager();
    private DetectCallback callback;

    public interface DetectCallback {
        void onDetectFinish(String megliveData);
    }

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void startDetect(Context context, DetectCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(context, FmpColorfulActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void onDetectFinish(String megliveData) {
        DetectCallback c = callback;
        callback = null;
        if (c != null) {
            c.onDetectFinish(megliveData);
        }
    }
}
