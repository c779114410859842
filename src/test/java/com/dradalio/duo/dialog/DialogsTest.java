/*
 * Exercises the SDK dialogs under Robolectric: JddCommonDialog through its Builder, the web alert
 * from DialogHelper, CountDownDialog's timed confirm button and JddLoadingDialog. Callback events
 * and JsResult completions go into one list, so their relative order can be checked. Anything
 * time-driven is advanced by idling the main looper.
 */
package com.dradalio.duo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.widget.TextView;

import com.dradalio.duo.R;
import com.dradalio.duo.SdkEnv;
import com.dradalio.duo.helper.DialogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * The receiver logs each completion that reaches it. The expected events show that cancels do
     * not reach it, so those are checked through the shadow's wasCancelled.
     */
    private final JsResult jsResult = new JsResult(result -> events.add("js " + result.getResult()));

    @Before
    public void setUp() {
        // Shared SDK setup runs before each test builds a fresh activity.
        SdkEnv.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static TextView text(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void commonDialogButtonsLabelsAndCallbackBeforeJsResult() {
        JddCommonDialog dialog = new JddCommonDialog.Builder(activity).setContent("内容").setCallback(flag -> events.add("callback " + flag))
                .setJsResult(jsResult).build();
        dialog.show();
        // With no title set, the title view is hidden, and the two buttons show their default
        // texts.
        assertEquals(View.GONE, text(dialog, R.id.tv_title).getVisibility());
        assertEquals("取消 确定", text(dialog, R.id.tv_cancel).getText() + " " + text(dialog, R.id.tv_sure).getText());
        // Clicking cancel closes the dialog and reports false to the callback, which is the first
        // entry in events.
        text(dialog, R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());

        dialog = new JddCommonDialog.Builder(activity).setTitle("标题").setSingleButton(true).setSureText("知道了").build();
        // Single-button mode hides cancel, and setSureText replaces the confirm label.
        assertEquals(View.GONE, text(dialog, R.id.tv_cancel).getVisibility());
        assertEquals("标题 知道了", text(dialog, R.id.tv_title).getText() + " " + text(dialog, R.id.tv_sure).getText());

        // DialogHelper shows the alert itself, so the test fetches it as the latest dialog. Its
        // confirm completes the JsResult and adds the "js true" entry.
        DialogHelper.showWebAlertDialog(activity, "网页提示", jsResult);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("网页提示", text(alert, R.id.tv_content).getText().toString());
        text(alert, R.id.tv_sure).performClick();

        dialog = new JddCommonDialog.Builder(activity).setContent("内容").setCancelable(true).setJsResult(jsResult).build();
        dialog.show();
        // Back press on a cancelable dialog closes it once the main looper runs and cancels the
        // JsResult, which adds no event.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(jsResult).wasCancelled());
        // Exactly two events in this order: the cancel button's callback and then the alert's
        // confirm.
        assertEquals(List.of("callback false", "js true"), events);
    }

    @Test
    public void countDownDialogConfirmsOnlyAfterTheCount() {
        // Counts 3 seconds. The label carries the remaining seconds, and the button stays disabled
        // until the count ends.
        CountDownDialog dialog = CountDownDialog.newInstance("张三", "110101199001011234", 3);
        dialog.setOnCountDownClickListener(() -> events.add("confirm"));
        dialog.show(activity.getFragmentManager(), "count_down");
        // Runs the pending fragment transaction so the dialog and its views exist before they are
        // read.
        activity.getFragmentManager().executePendingTransactions();
        TextView confirm = text(dialog.getDialog(), R.id.tv_confirm);
        // The user info view shows both arguments joined by a newline.
        assertEquals("张三\n110101199001011234", text(dialog.getDialog(), R.id.tv_user_info).getText().toString());
        assertEquals("确认无误3S", confirm.getText().toString());
        assertFalse(confirm.isEnabled());

        // After 2 of 3 seconds one remains. After the third, the suffix is gone and the button is
        // enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("确认无误1S", confirm.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("确认无误", confirm.getText().toString());
        assertTrue(confirm.isEnabled());
        // Only an enabled click reaches the listener, giving a single confirm event.
        confirm.performClick();
        assertEquals(List.of("confirm"), events);
    }

    @Test
    public void loadingDialogShowsDefaultTextAndDismisses() {
        JddLoadingDialog loading = new JddLoadingDialog(activity);
        loading.showDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在加载", text(loading, R.id.tv_loading).getText().toString());
        // Passing text to an already showing dialog leaves the default text in place.
        loading.showDialog("提交中");
        assertEquals("正在加载", text(loading, R.id.tv_loading).getText().toString());
        loading.dismiss();
        assertFalse(loading.isShowing());
    }
}
