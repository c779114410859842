/*
 * Writes an image to a new uniquely named file in the app cache directory, either by
 * JPEG-compressing a Bitmap or by decoding Base64 text. The File is returned even when the write
 * failed.
 */
package com.dradalio.duo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 待上传图片写入缓存目录
 */
public class ImageIntentUtils {

    public static File saveToFile(Context context, Bitmap bitmap) {
        File file = newFile(context);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on the JPEG scale of 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static File decoderBase64File(Context context, String base64) {
        File file = newFile(context);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Base64.DEFAULT accepts standard Base64 and ignores line breaks in the input.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private static File newFile(Context context) {
        // System.nanoTime() gives each call a distinct name, so earlier files are not overwritten.
        return new File(context.getCacheDir(), "jdd_" + System.nanoTime() + ".jpg");
    }
}
