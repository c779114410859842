package com.dradera.www.bean;

/**
 * A line of the scrolling notice banner.
 */
public class NoticeBean {

    private String tip;
    private String price;

    public String getTip() {
        return tip;
    }

    public String getPrice() {
        return price;
    }
}
