/*
 * Runs ApiRequestUtils calls and CompressUtils.compressImg inside AppHarness. The request test
 * replies to every call, logs in and runs each call to its first value. It then reads the last
 * recorded request per key to check the method, headers and form body. The image test writes a
 * 1000 by 750 PNG and expects a JPEG in the Compressor cache folder.
 */
package com.dradera.www;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradera.www.utils.ApiRequestUtils;
import com.dradera.www.utils.CompressUtils;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class ApiRequestUtilsTest extends AppHarness {

    /**
     * Every call must carry marketchannel official, in addition to its own checks.
     */
    private RecordedRequest sent(String key, String method) throws Exception {
        RecordedRequest request = request(key);
        assertEquals(method, request.getMethod());
        assertEquals("official", request.getHeader("marketchannel"));
        return request;
    }

    @Test
    public void otherCallsSendTheirHeadersAndParams() throws Exception {
        for (String key : new String[]{"show/logOffUser", "show/user", "api/android_kg", "cron/downloadControl",
                "home/popup", "home/get_xyxs"}) {
            reply(key, "{'code':1}");
        }
        // Stores token tk1 and a phone number, which show up below as the token header and the
        // phone form field.
        login();
        ApiRequestUtils.requestLogout().blockingFirst();
        ApiRequestUtils.requestUserInfo().blockingFirst();
        ApiRequestUtils.requestGoMarket().blockingFirst();
        ApiRequestUtils.requestWebDownloadControl().blockingFirst();
        ApiRequestUtils.requestShowPopup().blockingFirst();
        // requestCountMore emits the reply body as a string, already converted to double quotes by
        // reply.
        assertEquals("{\"code\":1}", ApiRequestUtils.requestCountMore().blockingFirst());
        assertEquals("tk1", sent("show/logOffUser", "GET").getHeader("token"));
        assertEquals("tk1", sent("show/user", "POST").getHeader("token"));
        RecordedRequest market = sent("api/android_kg", "GET");
        assertEquals("1.0.0 10035", market.getHeader("version") + " " + market.getHeader("channel"));
        assertEquals("official", sent("cron/downloadControl", "POST").getHeader("HTTP_MARKETCHANNEL"));
        sent("home/popup", "POST");
        assertEquals("phone=13800138000", body(sent("home/get_xyxs", "POST")));
    }

    /**
     * Native graphics mode makes Bitmap encode and decode real image data, which the MIME type
     * check depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressImgWritesAJpegIntoTheCompressorFolder() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File[] result = new File[1];
        // The subscriber stores the file, and idle() runs the main looper before result[0] is
        // read.
        CompressUtils.compressImg(app, photo).subscribe(file -> result[0] = file);
        idle();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, which is enough to fill outMimeType.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result[0].getPath(), options);
        assertEquals(new File(app.getCacheDir(), "Compressor"), result[0].getParentFile());
        assertEquals("image/jpeg", options.outMimeType);
    }
}
