package com.dradera.www.utils;

import com.google.gson.Gson;

/**
 * Maps a JSON reply to its bean.
 */
public class LocalJsonResultUtils {

    private static final Gson GSON = new Gson();

    public static <T> T JsonToObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
