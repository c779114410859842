/*
 * Shared string keys for the token, phone and code values.
 */
package com.dradera.www.constants;

public interface AppConstant {

    String TOKEN = "token";
    String PHONE = "phone";
    String CODE = "code";
}
