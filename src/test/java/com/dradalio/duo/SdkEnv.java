package com.dradalio.duo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradalio.duo.constant.Domain;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.interfaces.JddInterface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Sets the SDK up as the host app does, with a server reached through the proxy setting.
 */
public final class SdkEnv {
    public static final String USER = "{\"userId\":\"13800138000\",\"mobile\":\"13800138000\"}";
    /** The host's JddInterface calls, as "name" or "name:last argument". */
    public static final List<String> calls = new ArrayList<>();

    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        init();
        return server;
    }

    /** JddManager.init and a host JddInterface that records its calls. */
    public static void init() {
        calls.clear();
        JddManager.getInstance().init(RuntimeEnvironment.getApplication(), "app-id", Domain.ENVIRONMENT.RELEASE);
        JddManager.getInstance().setJddInterface((JddInterface) Proxy.newProxyInstance(JddInterface.class.getClassLoader(),
                new Class<?>[]{JddInterface.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : ":" + args[args.length - 1]));
                    return method.getName().equals("initUserInfo") ? USER : method.getReturnType() == boolean.class ? true : null;
                }));
    }

    /** Waits until the SDK's HTTP calls end and their results are posted, then runs the main looper. */
    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = AsyncRequest.getInstance().getOkHttpClient().dispatcher();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && (dispatcher.runningCallsCount() > 0 || main.isIdle()); i++) {
            Thread.sleep(10);
        }
        main.idle();
    }
}
