package com.zhouyou.http.model;

import java.util.LinkedHashMap;

/**
 * Stand-in for EasyHttp's HttpHeaders (com.zhouyou.http): the headers sent with every request.
 */
public class HttpHeaders extends LinkedHashMap<String, String> {
}
