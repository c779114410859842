package com.dradera.www.bean.main;

/**
 * An image of the home page and the content it opens.
 */
public class MainBean {

    private String id;
    private String image_url;

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }
}
