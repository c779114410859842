/*
 * Tests JddFaceFragment. A failed getBizToken shows its message, and a verify that does not pass
 * shows the fail layout with its score and judge type, which back closes without leaving the
 * activity. A passing verify shows the done layout, and next saves the face detail with an
 * uploaded image and creates the order. A fragment added without arguments still offers its next
 * button.
 */
package com.jalvano.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvano.chat.R;
import com.megvii.meglive_sdk.detect.color.FmpColorfulActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

public class JddFaceFragmentTest extends AuthTestBase {

    /**
     * Runs the liveness screen the face button opened, through its colour flashes.
     */
    private void runLiveness() {
        // Waits for the face button's request to start the liveness activity, launches that
        // activity from the queued intent, and advances 2 seconds so its timed steps can finish.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        launch(FmpColorfulActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void faceIsJudgedThenUploadedAndSaved() throws Exception {
        JddAuthActivity activity = openAuth("{" + JddAuthActivityTest.KEYS + ",\"authItems\":[" + JddAuthActivityTest.IDENTITY + ",{},{},null]}");
        until(() -> activity.lastFragment instanceof JddFaceFragment && activity.lastFragment.getView() != null);
        View page = activity.lastFragment.getView();
        // A code-400 reply for the token: its message becomes the toast.
        replies.put("face/getBizToken", fail("姓名或身份证号与认证信息不一致"));
        page.findViewById(R.id.btn_auth_face).performClick();
        untilToast("姓名或身份证号与认证信息不一致");

        replies.put("face/getBizToken", ok("{\"bizToken\":\"b1\"}"));
        // The verify reply arrives but says pass false with errorCode "BIZ_TOKEN_DENIED". The page
        // shows a generic toast and the fail layout, with score 60 as the result and judgeType 70
        // inside the tips.
        replies.put("face/verify", ok("{\"score\":60,\"judgeType\":70,\"pass\":false,\"bestImage\":\"\",\"errorCode\":\"BIZ_TOKEN_DENIED\"}"));
        page.findViewById(R.id.btn_auth_face).performClick();
        runLiveness();
        untilToast("系统开小差了，请联系客服！");
        assertEquals(View.VISIBLE, page.findViewById(R.id.auth_face_fail_layout).getVisibility());
        assertEquals("60", ((TextView) page.findViewById(R.id.tv_face_auth_result)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_face_auth_result_tips)).getText().toString().contains("70"));
        // The verify request carries the token "b1" from getBizToken together with a non-empty
        // "megliveData".
        JSONObject verify = body("face/verify");
        assertEquals("b1", verify.getString("bizToken"));
        assertFalse(verify.getString("megliveData").isEmpty());
        // Back on the fail layout returns to the face layout, and the activity stays open.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, page.findViewById(R.id.auth_face_layout).getVisibility());
        assertFalse(activity.isFinishing());

        // A passing verify with a best image leads to the done layout. Next then saves the face
        // detail and creates the order, which finishes the activity. The saved "score" is 92, and
        // "livingImage1" is an uploaded URL under user id u1.
        replies.put("face/verify", ok("{\"score\":92,\"judgeType\":70,\"pass\":true,\"bestImage\":\"iVBORw0KGgo=\"}"));
        page.findViewById(R.id.btn_auth_face).performClick();
        runLiveness();
        until(() -> page.findViewById(R.id.auth_face_done_layout).getVisibility() == View.VISIBLE);
        replies.put("authSave/saveFaceDetail", ok("{}"));
        replies.put("authSave/createAuthOrder", ok("{}"));
        page.findViewById(R.id.btn_auth_face_next).performClick();
        until(activity::isFinishing);
        JSONObject saved = body("authSave/saveFaceDetail");
        assertEquals(92, saved.getInt("score"));
        assertTrue(saved.getString("livingImage1").startsWith("http://oss.app.example/u1/"));
    }

    @Test
    public void pageWithoutArgumentsIsNotYetVerified() {
        JddAuthActivity activity = openAuth("{" + JddAuthActivityTest.KEYS + ",\"authItems\":[null,null,null,null]}");
        until(() -> activity.lastFragment != null);
        JddFaceFragment fragment = new JddFaceFragment();
        // Added without arguments, the fragment still shows its next button, so it starts out as
        // not yet verified.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.auth_layout, fragment).commitNow();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.btn_auth_face_next).getVisibility());
    }
}
