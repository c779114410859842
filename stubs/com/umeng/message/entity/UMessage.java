package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng push's UMessage (com.umeng.message.entity): a push message with its extra fields.
 */
public class UMessage {

    public Map<String, String> extra = new HashMap<>();
}
