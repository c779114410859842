package com.dradera.www.bean;

/**
 * A product for new users: title, amount range and icon.
 */
public class NewExclusive {

    private String id;
    private String title;
    private String edufanwei;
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

    public String getThumb() {
        return thumb;
    }
}
