/*
 * Sets up the back end and helpers for Robolectric tests of the auth screens. One static
 * MockWebServer is started on first use and kept for the whole JVM, so each test clears the shared
 * reply, delay and request tables before doing anything else. Each test then points the HTTP proxy
 * properties at the server, initialises the SDK, stores user id "u1", grants permissions and fakes
 * a GPS fix. Tests put replies by path, start screens with openAuth or launch, drive them, and
 * wait with until, which pumps the main looper while OkHttp threads fetch replies. Afterwards they
 * read what was sent with body, and every launched activity is torn down after the test.
 */
package com.jalvano.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.constant.Domain;
import com.dradalio.duo.dialog.CountDownDialog;
import com.dradalio.duo.sp.PreferManager;
import com.jalvano.chat.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK back end is a MockWebServer set as the HTTP proxy, answering each juziAuth path with
 * the reply put in {@link #replies}; anything else (the object store) gets "{}".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AuthTestBase {
    /**
     * OCR reply for the card's front side, already wrapped by ok(). Its birth_year, birth_month
     * and birth_day of 1990, 3 and 7 come back in the identity save as "1990-03-07".
     */
    static final String FRONT = ok("{\"name\":{\"result\":\"张三\"},\"idcard_number\":{\"result\":\"110101199003071233\"},"
            + "\"address\":{\"result\":\"北京市东城区\"},\"nationality\":{\"result\":\"汉\"},\"gender\":{\"result\":\"男\"},"
            + "\"birth_year\":{\"result\":\"1990\"},\"birth_month\":{\"result\":\"3\"},\"birth_day\":{\"result\":\"7\"},\"legality\":{\"ID_Photo\":0.95}}");
    /**
     * OCR reply for the back side. Its validity dates 20150101 and 20350101 appear on the identity
     * page as "2015.01.01-2035.01.01".
     */
    static final String BACK = ok("{\"side\":1,\"valid_date_start\":{\"result\":\"20150101\"},\"valid_date_end\":{\"result\":\"20350101\"},"
            + "\"issued_by\":{\"result\":\"北京市公安局\"},\"legality\":{\"ID_Photo\":0.95}}");
    /**
     * Static, so it is created and started only once and keeps its port across every test in the
     * run.
     */
    private static MockWebServer server;
    /**
     * Keyed by the request path with "/juziAuth/" removed, for example "authSave/createAuthOrder";
     * each value is the whole response body. A concurrent map is used because the dispatcher reads
     * it on server threads while the test thread writes it.
     */
    static final Map<String, String> replies = new ConcurrentHashMap<>();
    /** Milliseconds by which the reply to a path is held back. */
    static final Map<String, Long> delays = new ConcurrentHashMap<>();
    /**
     * Every request the server received, in arrival order. The server thread appends to it while
     * until and body iterate over it, which is why a copy-on-write list is used.
     */
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Activities started by this test instance; destroyActivities winds each of them down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackEnd() throws IOException {
        // These tables are static and outlive the test instance, so leftovers from an earlier test
        // would otherwise answer or count in this one.
        replies.clear();
        delays.clear();
        requests.clear();
        // Only the first test in the run creates and starts the server; later tests reuse it and
        // its dispatcher.
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    requests.add(request);
                    // A path without "/juziAuth/" keeps its leading slash, so it never matches a
                    // key and is answered with "{}".
                    String key = path(request).replace("/juziAuth/", "");
                    String reply = replies.get(key);
                    // The headers go out only after the delay registered for the key, which is 0
                    // when none was set; this lets a test make one reply arrive after another.
                    return new MockResponse().setBody(reply == null ? "{}" : reply)
                            .setHeadersDelay(delays.getOrDefault(key, 0L), TimeUnit.MILLISECONDS);
                }
            });
            server.start();
        }
        // Set again in every test so the proxy always names the running server's current port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // The SDK is set to its release environment, but its HTTP traffic still lands on the mock
        // server because of the proxy set just above.
        JddManager.getInstance().init(app, "test", Domain.ENVIRONMENT.RELEASE);
        // Uploaded image URLs in the fragment tests contain this id as a path segment.
        PreferManager.setString("jzsdk_user_id", "u1");
        // Granted up front so the camera, storage and location paths run without any permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // A fixed last-known GPS location (39.9, 116.4) for any code that asks the location
        // manager.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        location.setTime(1);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @After
    public void destroyActivities() {
        // The controllers were resumed by setup(), so each one is paused, stopped and then
        // destroyed in the order it was launched.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The path of a proxy request (its request line holds the full URL).
     */
    static String path(RecordedRequest request) {
        // A proxied request line carries the absolute URL as its second space-separated token;
        // encodedPath keeps only the path and drops the host and query.
        return HttpUrl.get(request.getRequestLine().split(" ")[1]).encodedPath();
    }

    /**
     * Wraps data in the success envelope; ok("{}") gives {"code":200,"message":"成功","data":{}}.
     */
    static String ok(String data) {
        return "{\"code\":200,\"message\":\"成功\",\"data\":" + data + "}";
    }

    /**
     * The message is inserted without escaping, so it must not contain a double quote or a
     * backslash.
     */
    static String fail(String message) {
        return "{\"code\":400,\"message\":\"" + message + "\"}";
    }

    /**
     * Starts the activity the last startActivity asked for.
     */
    <T extends Activity> T launch(Class<T> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue. If nothing was
        // started, the intent is null and the test fails right here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume so its views exist when the
        // method returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * The auth-info reply has to be in place before the activity starts, because the reply is what
     * decides which step the activity opens.
     */
    JddAuthActivity openAuth(String authInfo) {
        replies.put("query/getUserAuthInfo", ok(authInfo));
        JddAuthActivity.startJddAuthActivity(app, "");
        return launch(JddAuthActivity.class);
    }

    /**
     * Runs the main looper until done holds; HTTP replies arrive from OkHttp's threads.
     */
    static void until(BooleanSupplier done) {
        // Polls for up to 20 seconds. Each pass runs the main-looper tasks that OkHttp callbacks
        // posted, then sleeps 10 ms so those threads can make progress.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks the condition once more, so a timeout fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Picks the item at index on the first wheel of the picker that tapping field opens.
     */
    static void pick(View field, int index) {
        field.performClick();
        // Takes the most recent alert dialog, assuming the click opened it; child 0 of its view
        // must be the first NumberPicker.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setValue(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work posted by the positive button's handler run before the caller checks the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void untilToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The JSON body of the last request to path.
     */
    static JSONObject body(String path) throws Exception {
        // Waits until at least one matching request has arrived. The loop then keeps the last
        // match, so a path requested twice yields the newer body.
        until(() -> requests.stream().anyMatch(r -> path(r).endsWith(path)));
        RecordedRequest last = null;
        for (RecordedRequest r : requests) {
            last = path(r).endsWith(path) ? r : last;
        }
        // Reads from a clone so the recorded body is not consumed and the same request can be read
        // again.
        return new JSONObject(last.getBody().clone().readUtf8());
    }

    /**
     * A scanner result whose OCR reply is ocr.
     */
    static Intent scan(String ocr) {
        // The reply is registered before the intent is handed over, so the OCR call triggered by
        // that result gets this reply.
        replies.put("ocr/idCard", ocr);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 8x8 PNG is enough image data for the code that reads the "idcardimg_bitmap"
        // extra.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return new Intent().putExtra("idcardimg_bitmap", out.toByteArray());
    }

    /**
     * Lets a test pass any onActivityResult as a method reference, such as
     * activity::onActivityResult.
     */
    interface ResultTarget {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Scans both card sides into target and waits for both uploads.
     */
    static void scanCard(ResultTarget target) {
        // Registers the validation reply, then scans the front. It waits for the "card_front"
        // preference before scanning the back, so the two scans run one after the other.
        replies.put("query/validateIdentityInfo", ok("{}"));
        target.onActivityResult(5, Activity.RESULT_OK, scan(FRONT));
        until(() -> !PreferManager.getString("card_front").isEmpty());
        target.onActivityResult(5, Activity.RESULT_OK, scan(BACK));
        until(() -> !PreferManager.getString("card_back").isEmpty());
    }

    /**
     * Waits out the count-down dialog that "下一步" opened, checks it names the card and confirms.
     */
    static void confirmCountDown(Activity activity) {
        // Advances the main looper 3 seconds to run out the count-down, then finds the dialog by
        // the tag "countDownDialog" in the framework fragment manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CountDownDialog dialog = (CountDownDialog) activity.getFragmentManager().findFragmentByTag("countDownDialog");
        // The expected text is FRONT's name and card number joined by a newline.
        assertEquals("张三\n110101199003071233", ((TextView) dialog.getDialog().findViewById(R.id.tv_user_info)).getText().toString());
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
    }
}
