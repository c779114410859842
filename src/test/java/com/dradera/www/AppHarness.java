/*
 * Gives app tests a proxy server answered by key, with every request logged, and Rx io work moved
 * onto the calling thread. Tests set answers with reply and read requests back with request, count
 * and body. The static helpers build activities from started intents, follow the app to its next
 * screen, idle the main looper and read views and toasts.
 */
package com.dradera.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradera.www.utils.SPUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app under test: its server is a MockWebServer set as the http proxy, answering each app API call
 * ("c/m") or path from {@link #replies}; requests run on the calling thread and answer through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected final MockWebServer server = new MockWebServer();
    /**
     * Keys are "c/m" for API calls and the path otherwise. This map and requests are concurrent
     * collections because the dispatcher runs on the server's threads while tests read them.
     */
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so request() can scan the list while the server thread appends to it.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = replies.get(key(request));
                // A key with no reply gets 404, so a missing reply fails the call instead of
                // leaving it waiting.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // These system proxy properties send plain-HTTP traffic from clients using the default
        // proxy selector to the mock server, with absolute URLs in the request line.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Work scheduled on io runs on the subscribing thread instead. reset() in stopServer
        // undoes this.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        RxJavaPlugins.reset();
        server.shutdown();
    }

    static HttpUrl url(RecordedRequest request) {
        // A proxied request line holds the full URL, while a direct one holds only the path, so
        // the server's own request URL is used in that case.
        String target = request.getRequestLine().split(" ")[1];
        return target.startsWith("/") ? request.getRequestUrl() : HttpUrl.get(target);
    }

    static String key(RecordedRequest request) {
        HttpUrl url = url(request);
        // Example: a query of c=home&m=popup gives home/popup, while a URL with no m parameter
        // gives its encoded path, such as /page/product/101.html.
        return url.queryParameter("m") == null ? url.encodedPath() : url.queryParameter("c") + "/" + url.queryParameter("m");
    }

    /** The last request of an API call ("c/m") or path, waiting up to 5 s for it. */
    protected RecordedRequest request(String key) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s. Each round scans newest first, so the latest
        // matching request wins.
        for (int wait = 0; wait < 100; wait++) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (key.equals(key(requests.get(i)))) {
                    return requests.get(i);
                }
            }
            Thread.sleep(50);
        }
        // Lists every recorded request to show what was sent instead.
        throw new AssertionError("no request " + key + " in " + requests);
    }

    protected int count(String key) {
        int n = 0;
        for (RecordedRequest r : requests) {
            n += key.equals(key(r)) ? 1 : 0;
        }
        return n;
    }

    static String body(RecordedRequest request) {
        // Reads a clone so the body buffer stays readable for later calls.
        return request.getBody().clone().readUtf8();
    }

    /**
     * Two products in reply form. The second has only an id and a title.
     */
    static final String PRODUCTS = "{'code':1,'data':[{'id':'101','title':'闪电借','edufanwei':'1000-5000','lilu':'日息0.03%',"
            + "'dqfksl':12800,'thumb':'http://www.app.example/img/p1.png'},{'id':'103','title':'白卡贷'}]}";
    static final String PAGE = "http://www.app.example/page/product/101.html";

    /** Answers an API call ("c/m") or path with JSON written with single quotes. */
    protected void reply(String key, String json) {
        // Example: {'code':1} is stored as {"code":1}. Single quotes inside values are replaced
        // too.
        replies.put(key, json.replace('\'', '"'));
    }

    protected void login() {
        SPUtils.putString("token", "tk1", app);
        SPUtils.putString("phone", "13800138000", app);
    }

    /** Starts the app as the launcher icon does and follows it to its first screen. */
    protected Activity launch() {
        // If the launch screen starts no further screen, the launched screen itself is returned
        // through last.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity next = next();
        return next == null ? last : next;
    }

    /**
     * The activity most recently built by start. It is static, so it is shared across tests until
     * overwritten.
     */
    private static Activity last;

    static Activity start(Intent intent) {
        try {
            // Needs an explicit intent. The component's class is loaded by name and must be an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return last = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen the app started last, or null. */
    static Activity next() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call,
        // including nextIntent, consumes a different start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        // Runs main-looper tasks due within the next 50 ms of fake time. Tasks delayed beyond that
        // stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Consumes the next started intent, asserts its target class and returns the named extra as
     * text. Returns null when no extra name is given.
     */
    static String started(Class<?> type, String extra) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return extra == null ? null : String.valueOf(intent.getExtras().get(extra));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
