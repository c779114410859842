package com.dradera.www.bean;

/**
 * A loan product: title, amount range, rate, number of loans made and icon.
 */
public class ProductInfo {

    private String id;
    private String title;
    private String edufanwei;
    private String lilu;
    private String dqfksl;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEdufanwei() {
        return edufanwei;
    }

    public String getLilu() {
        return lilu;
    }

    public String getDqfksl() {
        return dqfksl;
    }

    public String getThumb() {
        return thumb;
    }
}
