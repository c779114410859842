package com.dradera.www.bean;

/**
 * A reply of the app API: code (1 = success) and message.
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
