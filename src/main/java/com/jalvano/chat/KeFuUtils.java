/*
 * Appends appKey, sign and user as query parameters to the given URL, keeping any existing query,
 * and opens the result with an ACTION_VIEW intent.
 */
package com.jalvano.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开在线客服页面
 */
public class KeFuUtils {

    public static void open(Context context, String appKey, String sign, String url, String user) {
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("appKey", appKey)
                .appendQueryParameter("sign", sign)
                .appendQueryParameter("user", user)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-Activity context such as the Application needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
