/*
 * Keeps the application instance in a static field for code without its own Context; getContext
 * returns null until initContext runs.
 */
package com.dradera.www.utils;

import com.dradera.www.base.BaseApplication;

public class ContextHolder {

    private static BaseApplication mAppContext;

    public static void initContext(BaseApplication appContext) {
        mAppContext = appContext;
    }

    public static BaseApplication getContext() {
        return mAppContext;
    }
}
