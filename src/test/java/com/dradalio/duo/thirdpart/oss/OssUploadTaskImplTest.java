/*
 * Uploads a small cache file through OssUploadTaskImpl twice against the mock server from SdkEnv.
 * The first upload is answered 200 and the second 500, and the test records what the listener
 * reports. A success passes a list holding the object URL, made of the upload host, the user id
 * and the file name. A failure passes nothing.
 */
package com.dradalio.duo.thirdpart.oss;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dradalio.duo.SdkEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OssUploadTaskImplTest {

    @Test
    public void uploadReportsTheObjectUrlOrFailure() throws Exception {
        MockWebServer server = SdkEnv.start();
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), "card.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        List<String> results = new ArrayList<>();
        OssUploadListener listener = new OssUploadListener() {
            @Override
            public void onSuccess(ArrayList<String> urls) {
                results.add(urls.toString());
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        };
        for (int code : new int[]{200, 500}) {
            server.enqueue(new MockResponse().setResponseCode(code));
            OssUploadTaskImpl task = new OssUploadTaskImpl(app, "u1", image.getPath());
            task.onStart();
            // The listener is set after onStart and still receives the outcome checked after
            // SdkEnv.settle.
            task.setOssUploadListener(listener);
            SdkEnv.settle();
        }
        // takeRequest returns the first upload: a PUT of the three file bytes to user-id/file-name
        // under the upload host.
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT http://oss.app.example/u1/card.jpg HTTP/1.1", put.getRequestLine());
        assertEquals(3, put.getBodySize());
        assertEquals(List.of("[http://oss.app.example/u1/card.jpg]", "failure"), results);
        server.shutdown();
    }
}
