/*
 * Loads a page whose address is fetched from the server instead of passed in the Intent, reusing
 * WebViewActivity's WebView setup. The request is disposed when the Activity is destroyed.
 */
package com.dradera.www.ui.activity;

import com.dradera.www.utils.ApiRequestUtils;
import com.dradera.www.utils.JsonUtils;
import com.dradera.www.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * The user agreement: its page address comes from the server.
 */
public class PolicyActivity extends WebViewActivity {

    private Disposable disposable;

    @Override
    protected void loadPage() {
        // switchSchedulers is expected to deliver the reply on the main thread, where loadUrl must
        // run. Errors are dropped, so on failure the page stays blank.
        disposable = ApiRequestUtils.requestH5()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject data = JsonUtils.parseJsonObject(new JSONObject(response), "data");
                    webView.loadUrl(JsonUtils.parseJsonString(data, "url"));
                }, throwable -> {
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late reply from loading into the WebView of a destroyed Activity.
        SubscribeUtils.disposable(disposable);
    }
}
