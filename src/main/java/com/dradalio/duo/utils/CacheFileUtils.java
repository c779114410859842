/*
 * Persists one piece of city text in a fixed file under the app's private files directory. Writing
 * replaces the whole file, and reading returns the stored UTF-8 text or "" when the file is absent
 * or unreadable.
 */
package com.dradalio.duo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 认证城市信息的本地缓存
 */
public class CacheFileUtils {

    private static File cityFile(Context context) {
        return new File(context.getFilesDir(), "jdd_auth_city.json");
    }

    public static String readAuthCityCacheInfo(Context context) {
        try {
            // A file that has never been saved throws NoSuchFileException, which is an
            // IOException, so the result is "".
            return new String(Files.readAllBytes(cityFile(context).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void saveAuthCityAddress(Context context, String cityInfo) {
        // Opening the stream without append mode truncates the file, so each save fully replaces
        // the previous content.
        try (FileOutputStream out = new FileOutputStream(cityFile(context))) {
            out.write(cityInfo.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
