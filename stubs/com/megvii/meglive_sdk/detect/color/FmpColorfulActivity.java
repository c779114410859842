package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.megvii.meglive_sdk.f.d;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the face-liveness SDK's colour-flash screen. No camera: a frame is the screen's
 * colour. A first run ($6) prepares, then each flash ($13) records a frame; the last frame goes to
 * MegLiveManager as base64 PNG. It declares no nested classes: $6 and $13 are the SDK's own.
 */
public class FmpColorfulActivity extends Activity {
    int aH;
    private int color = d.a(0);
    private View screen;
    private ValueAnimator animator;
    private Bitmap frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new View(this);
        screen.setBackgroundColor(color);
        setContentView(screen);
        run(new FmpColorfulActivity$6(this));
    }

    private void run(Animator.AnimatorListener listener) {
        animator = ValueAnimator.ofInt(0, 1).setDuration(500);
        animator.addListener(listener);
        animator.start();
    }

    static void access$16100(FmpColorfulActivity activity) {
        activity.run(new FmpColorfulActivity$13(activity));
    }

    static void access$16200(FmpColorfulActivity activity) {
        activity.frame = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        activity.frame.eraseColor(activity.color);
    }

    static void access$14200(FmpColorfulActivity activity, int color) {
        activity.color = color;
        activity.screen.setBackgroundColor(color);
        activity.run(new FmpColorfulActivity$13(activity));
    }

    static void access$16500(FmpColorfulActivity activity) {
        // Ends the last flash at once, which records its frame.
        activity.animator.cancel();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        activity.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        MegLiveManager.getInstance().onDetectFinish(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        activity.finish();
    }
}
