/*
 * Shows a web page in a full-screen WebView with script and DOM storage enabled. Subclasses change
 * what is loaded by overriding loadPage. The back key steps through the page history before it
 * closes the screen.
 */
package com.dradera.www.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradera.www.R;
import com.dradera.www.base.BaseActivity;

/**
 * Shows the page of "web_url"; "hide_title" hides the title bar.
 */
public class WebViewActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        View titleBar = findViewById(R.id.ll_menu_close);
        titleBar.setOnClickListener(v -> finish());
        // The close bar is hidden only when "hide_title" is set to true, and it is visible by
        // default.
        if (getIntent().getBooleanExtra("hide_title", false)) {
            titleBar.setVisibility(View.GONE);
        }
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // loadPage runs last, after the WebView is configured, so an override can use webView and
        // replace its clients.
        loadPage();
    }

    protected void loadPage() {
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks back through the WebView's history, and only on the first page does it
        // close the Activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
