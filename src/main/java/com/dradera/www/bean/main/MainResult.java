package com.dradera.www.bean.main;

import com.dradera.www.bean.BaseBean;

/**
 * The home page content reply.
 */
public class MainResult extends BaseBean {

    private MainData data;

    public MainData getData() {
        return data;
    }
}
