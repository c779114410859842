/*
 * Plain key and value pair for a dictionary entry.
 */
package com.dradalio.duo.auth.bean;

/**
 * 字典项
 */
public class KeyValueObj {
    public String key;
    public String value;
}
