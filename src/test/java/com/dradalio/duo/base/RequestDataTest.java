/*
 * Drives JddBaseActivity.requestData against the mock server from SdkEnv and logs every raw
 * callback into replies. The tests cover the outgoing POST and the loading dialog around it. They
 * check how reply bodies and HTTP failures become a result flag and a message. They check that
 * finished or destroyed screens get no callback and that an offline screen sends nothing. They
 * check how the typed callback splits data into an object or an array. Each request is followed by
 * SdkEnv.settle() before its outcome is checked.
 */
package com.dradalio.duo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.JddWebViewPayActivity;
import com.dradalio.duo.R;
import com.dradalio.duo.SdkEnv;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.http.TRequestCallBack;
import com.dradalio.duo.http.TRequestRawCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestDataTest {
    private MockWebServer server;
    private ActivityController<JddWebViewPayActivity> controller;
    /**
     * The pay activity is held as its base class, whose requestData and mLoadingDialog are under
     * test.
     */
    private JddBaseActivity screen;
    private final List<String> replies = new ArrayList<>();
    /**
     * Stores each reply as the result flag and the message joined by a space, so a test can
     * compare the whole ordered sequence of callbacks in one assertion.
     */
    private final TRequestRawCallBack record = new TRequestRawCallBack() {
        @Override
        public void callback(JSONObject jsonObject, String msg, boolean result) {
            replies.add(result + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkEnv.start();
        // The pay screen gets a url extra and is fully set up before any request is made.
        controller = Robolectric.buildActivity(JddWebViewPayActivity.class, new Intent().putExtra("url", "http://pay.app.example/")).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues one reply per body and settles it before sending the next, so replies follow the
     * order of bodies. The loading text passed is null.
     */
    private void reply(String... bodies) throws Exception {
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
            screen.requestData("juziAuth/query/test", null, "{}", record);
            SdkEnv.settle();
        }
    }

    @Test
    public void requestDataPostsJsonWithUserHeadersAndShowsLoading() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"userId\":\"u1\",\"token\":\"t1\",\"channel\":\"c1\"}}"));
        // initUserAuthorize consumes the first queued reply, whose data supplies the channel and
        // token checked as headers below. takeRequest discards that call, so the next takeRequest
        // returns the query.
        JddManager.getInstance().initUserAuthorize();
        SdkEnv.settle();
        server.takeRequest();

        server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"成功\"}"));
        screen.requestData("juziAuth/query/getUserAuthInfo", "查询中", "{\"k\":1}", record);
        // The dialog is already up before anything is settled, and it shows the loading text
        // passed in.
        assertTrue(screen.mLoadingDialog.isShowing());
        assertEquals("查询中", ((TextView) screen.mLoadingDialog.findViewById(R.id.tv_loading)).getText().toString());

        RecordedRequest request = server.takeRequest();
        // The request line holds the absolute URL, the form HTTP uses for requests sent through a
        // proxy. The path is appended to the SDK host.
        assertEquals("POST http://sdk.app.example/juziAuth/query/getUserAuthInfo HTTP/1.1", request.getRequestLine());
        assertEquals("{\"k\":1}", request.getBody().readUtf8());
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        // channel and token come from the authorization reply above. versionCode, versionName and
        // source are fixed values, and imei is only checked to be present.
        assertEquals(Arrays.asList("c1", "t1", "38", "1.6.0", "1"), Arrays.asList(request.getHeader("channel"),
                request.getHeader("token"), request.getHeader("versionCode"), request.getHeader("versionName"), request.getHeader("source")));
        assertTrue(request.getHeader("imei") != null);

        // The callback runs and the dialog closes only after settling. Code 200 with a message
        // gives true plus that message.
        SdkEnv.settle();
        assertEquals(Arrays.asList("true 成功"), replies);
        assertFalse(screen.mLoadingDialog.isShowing());
    }

    @Test
    public void replyBodiesDecideResultAndMessage() throws Exception {
        reply("{\"result\":1,\"errorCode\":\"\",\"msg\":\"ok\"}", "{\"result\":0,\"errorCode\":\"100906\",\"msg\":\"资料不完整\"}",
                "{\"code\":401,\"message\":\"登录已失效\"}", "{\"message\":\"无状态\"}", "", "<html>", "[{\"code\":200}]", "{\"code\":200");
        // The bodies map one to one, in order. result 1 gives true with msg, and result 0 gives
        // false with msg. Code 401 gives false with message, as does a body with neither code nor
        // result. An empty body gets a fixed empty-data message. Non-JSON text, a top-level array
        // and truncated JSON all get the same invalid-JSON message.
        assertEquals(Arrays.asList("true ok", "false 资料不完整", "false 登录已失效", "false 无状态", "false 返回的数据为空",
                "false 无效的json格式", "false 无效的json格式", "false 无效的json格式"), replies);
    }

    @Test
    public void httpErrorsAndTimeoutGiveTheirMessages() throws Exception {
        // 404, 502 and 503 share one message, and 500 gets a different request-error message.
        for (int code : new int[]{404, 502, 503, 500}) {
            server.enqueue(new MockResponse().setResponseCode(code));
            screen.requestData("juziAuth/query/test", null, "{}", record);
            SdkEnv.settle();
        }
        // A client with a 300 ms read timeout replaces the shared one, so the NO_RESPONSE reply
        // ends quickly with the timeout message instead of hanging the test.
        AsyncRequest.getInstance().initClient(new OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build());
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        screen.requestData("juziAuth/query/test", null, "{}", record);
        SdkEnv.settle();
        assertEquals(Arrays.asList("false 系统升级中，请稍后", "false 系统升级中，请稍后", "false 系统升级中，请稍后",
                "false 请求出错，请重试", "false 请求超时，请重试"), replies);
    }

    @Test
    public void finishedOrDestroyedScreenGetsNoReplyAndNoNetworkSendsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        screen.requestData("juziAuth/query/test", "加载中", "{}", record);
        // finish() is called before settling. The request is still sent, as takeRequest shows, but
        // no callback reaches replies.
        screen.finish();
        SdkEnv.settle();
        server.takeRequest();

        ActivityController<JddWebViewPayActivity> other = Robolectric.buildActivity(JddWebViewPayActivity.class).setup();
        // A reply that never arrives keeps this call open while its screen is destroyed.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        other.get().requestData("juziAuth/query/test", null, "{}", record);
        server.takeRequest();
        other.pause().stop().destroy();
        SdkEnv.settle();
        // No call is left running after the destroy, and neither screen produced a callback.
        assertEquals(0, AsyncRequest.getInstance().getOkHttpClient().dispatcher().runningCallsCount());
        assertTrue(replies.isEmpty());

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager shadow now reports no active network for the request
        // from a newly built screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(JddWebViewPayActivity.class).setup();
        controller.get().requestData("juziAuth/query/test", "加载中", "{}", record);
        // Instead of sending, requestData shows a toast with the network-unavailable message.
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // The count is still two, both from earlier in this test, so the offline call never
        // reached the server.
        assertEquals(2, server.getRequestCount());
        assertTrue(replies.isEmpty());
    }

    @Test
    public void typedCallbackSplitsDataIntoObjectOrArray() throws Exception {
        // TRequestCallBack receives data split into a JSONObject and a JSONArray, and each call is
        // logged as both joined by a space.
        TRequestCallBack typed = new TRequestCallBack() {
            @Override
            public void callback(JSONObject jsonObject, JSONArray jsonArray, String msg, boolean result) {
                replies.add(jsonObject + " " + jsonArray);
            }
        };
        for (String body : new String[]{"{\"code\":200,\"data\":{\"a\":1}}", "{\"code\":200,\"data\":[1,2]}",
                "{\"code\":200,\"data\":\"x\"}", "{\"code\":200,\"nodata\":1}", "{\"code\":200}"}) {
            server.enqueue(new MockResponse().setBody(body));
            screen.requestData("juziAuth/query/test", null, "{}", typed);
            SdkEnv.settle();
        }
        // Traced per body: an object in data gives that object and an empty array, and an array in
        // data gives an empty object and that array. String data gives both empty. With no data
        // key, the whole body becomes the object. A body with only code gives both empty.
        assertEquals(Arrays.asList("{\"a\":1} []", "{} [1,2]", "{} []", "{\"code\":200,\"nodata\":1} []", "{} []"), replies);
    }
}
