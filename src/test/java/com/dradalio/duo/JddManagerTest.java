/*
 * Robolectric tests of JddManager against a MockWebServer that SdkEnv installs as the HTTP proxy,
 * so requests to the SDK's host reach it. They cover the user-authorize call and how the stored
 * user info is kept, dropped or cleared. They also cover the location callback with and without a
 * last known GPS fix, and opening the credit wallet page from an Application context. Each test
 * gets a fresh server and a freshly initialised SDK.
 */
package com.dradalio.duo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dradalio.duo.sp.PreferManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JddManagerTest {
    /**
     * A successful authorize reply; its channel, token and userId are the values the first test
     * expects to see stored.
     */
    private static final String AUTHORIZED = "{\"code\":200,\"data\":{\"userId\":\"u1\",\"token\":\"t1\",\"channel\":\"c1\"}}";

    private MockWebServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = SdkEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues one reply, triggers authorize and waits for it; the server answers requests in queue
     * order, so each call consumes one enqueued body.
     */
    private void authorize(String reply) throws Exception {
        server.enqueue(new MockResponse().setBody(reply));
        JddManager.getInstance().initUserAuthorize();
        SdkEnv.settle();
    }

    @Test
    public void authorizedUserIsKeptUntilRefusedOrCleared() throws Exception {
        authorize(AUTHORIZED);
        RecordedRequest request = server.takeRequest();
        // An absolute URL in the request line is the proxy form, showing the call went through the
        // proxy to the release host.
        assertEquals("POST http://sdk.app.example/juziAuth/user/authorize HTTP/1.1", request.getRequestLine());
        // The body is exactly the string the recording host's initUserInfo returns in SdkEnv.
        assertEquals(SdkEnv.USER, request.getBody().readUtf8());
        JSONObject user = new JSONObject(JddManager.getInstance().getUserInfoData());
        assertEquals("c1 t1 u1", user.getString("channel") + " " + user.getString("token") + " " + user.getString("userId"));
        assertTrue(user.has("imei"));
        assertEquals("u1", PreferManager.getString("jzsdk_user_id"));

        // A non-200 code replaces the stored user with an empty string rather than keeping the
        // earlier one.
        authorize("{\"code\":400,\"message\":\"缺少用户编号\"}");
        assertEquals("", JddManager.getInstance().getUserInfoData());

        authorize(AUTHORIZED);
        // clearUserInfo empties both the in-memory user and the persisted user id.
        JddManager.getInstance().clearUserInfo();
        assertEquals("", JddManager.getInstance().getUserInfoData());
        assertEquals("", PreferManager.getString("jzsdk_user_id"));
    }

    @Test
    public void locationMessageWithAFixAndFalseWithout() throws Exception {
        // Both runs report into one list in call order; the first runs before any GPS fix exists.
        List<String> results = new ArrayList<>();
        JddManager.getInstance().startGetLocationMsg(app, (ok, msg) -> results.add(ok + " " + msg));
        SdkEnv.settle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        JddManager.getInstance().startGetLocationMsg(app, (ok, msg) -> results.add(ok + " " + msg));
        SdkEnv.settle();

        // With no fix the callback gets false and an empty message.
        assertEquals("false ", results.get(0));
        JSONObject json = new JSONObject(results.get(1).substring("true ".length()));
        assertEquals("31.23 121.47", json.getString("gpsLatitude") + " " + json.getString("gpsLongitude"));
        // The fix's JSON holds exactly six fields, of which only the two coordinates are checked
        // here.
        assertEquals(6, json.length());
    }

    @Test
    public void creditWalletPageOpensFromTheApplication() {
        // Called with the Application, so the started intent must carry FLAG_ACTIVITY_NEW_TASK;
        // getUrl then holds the relative credit-box path.
        JddManager.getInstance().openCreditWalletPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JddWebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("borrowMoney/webapp/user/credit-box.html", JddManager.getInstance().getUrl());
    }
}
