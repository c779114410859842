/*
 * Starts and closes Activities with paired horizontal slide transitions, and rotates an arrow view
 * between pointing up and pointing down.
 */
package com.dradalio.duo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dradalio.duo.R;

/**
 * 页面切换及箭头动画
 */
public class AnimUtils {

    /**
     * 打开页面，新页面从右侧进入
     */
    public static void toLeftAnim(Context context, Intent intent) {
        // Delegates with finishCaller false, so the calling page stays on the back stack.
        toLeftAnim(context, intent, false);
    }

    public static void toLeftAnim(Context context, Intent intent, boolean finishCaller) {
        // A non-Activity context, such as an Application or a Service, can only start an Activity
        // with FLAG_ACTIVITY_NEW_TASK. On that path no slide transition is applied and
        // finishCaller is ignored.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        Activity activity = (Activity) context;
        activity.startActivity(intent);
        // overridePendingTransition has to come right after startActivity to affect this
        // transition.
        activity.overridePendingTransition(R.anim.jdd_slide_in_right, R.anim.jdd_slide_out_left);
        if (finishCaller) {
            activity.finish();
        }
    }

    /**
     * 关闭页面，向右侧退出
     */
    public static void toRightAnim(Context context) {
        // A non-Activity context has no page to close, so the call does nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
            activity.overridePendingTransition(R.anim.jdd_slide_in_left, R.anim.jdd_slide_out_right);
        }
    }

    public static void arrowUpAnim(View view) {
        // Rotates to the absolute angle 180 over 200 ms, so repeated calls leave the arrow where
        // it is rather than turning it further.
        view.animate().rotation(180).setDuration(200).start();
    }

    public static void arrowDownAnim(View view) {
        view.animate().rotation(0).setDuration(200).start();
    }
}
