package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Shanyan one-tap sign-in SDK's ShanYanCustomInterface (com.chuanglan.shanyan_sdk): a tap on
 * a view the app added to the sign-in page.
 */
public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
