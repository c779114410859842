package com.dradera.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as Android would (BaseApplication from the manifest, then the launcher
 * screen), prints the texts on screen and saves it to target/app.png. With a phone number it asks for an SMS code;
 * with the number and the code the back end printed it logs in and shows the tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("launcher.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Only main runs it (a test run passes it by). */
    @Test
    public void run() throws Exception {
        if (System.getProperty("launcher.args") == null) {
            return;
        }
        String[] args = System.getProperty("launcher.args").split(" ");
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = settle(AppHarness.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        if (!args[0].isEmpty()) {
            AppHarness.type(screen, R.id.et_phone_num, args[0]);
            if (args.length == 1) {
                screen.findViewById(R.id.tv_get_sms_code).performClick();
            } else {
                AppHarness.type(screen, R.id.et_sms_code, args[1]);
                screen.findViewById(R.id.cb_agree).performClick();
                screen.findViewById(R.id.btn_login_and_register).performClick();
            }
            screen = settle(screen);
        }
        View root = screen.getWindow().getDecorView();
        print(root);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/app.png");
    }

    /** Lets the screen's requests answer, following the screens the app opens, until 3 s pass quietly. */
    private static Activity settle(Activity screen) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Activity next = AppHarness.next();
            if (next != null) {
                screen = next;
                i = 0;
            }
        }
        return screen;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
