/*
 * Adds file upload from the page to WebViewActivity by installing a WebChromeClient before loading
 * the page. A file input opens a chooser that offers the page's own picker intent plus a camera
 * capture into a new cache file. onActivityResult returns either the picked URI or the photo's URI
 * to the pending WebView callback, or null on cancel.
 */
package com.dradera.www.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows the page of "file_web_url" and lets it pick a file or take a photo (shared through MineFileProvider).
 */
public class FileChooserWebActivity extends WebViewActivity {

    private static final int REQUEST_FILE = 1;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri photoUri;

    @Override
    protected void loadPage() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Only one request can be pending, so any earlier callback is answered with null
                // before it is replaced and the WebView is not left waiting for it.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                File photo = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                // The authority has to match a FileProvider declared for this package, or
                // getUriForFile throws.
                photoUri = FileProvider.getUriForFile(FileChooserWebActivity.this, getPackageName() + ".fileprovider", photo);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(params.createIntent(), null)
                        .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
                startActivityForResult(chooser, REQUEST_FILE);
                // Returning true tells the WebView that the callback will be called later, from
                // onActivityResult.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("file_web_url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or arriving when no request is pending, are left alone.
        if (requestCode != REQUEST_FILE || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == RESULT_OK) {
            // A camera capture with EXTRA_OUTPUT usually returns no data URI, so the prepared
            // photoUri is used in that case.
            result = new Uri[]{data != null && data.getData() != null ? data.getData() : photoUri};
        }
        filePathCallback.onReceiveValue(result);
        // Clearing the callback stops a later result from answering the same request twice.
        filePathCallback = null;
    }
}
