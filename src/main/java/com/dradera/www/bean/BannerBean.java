package com.dradera.www.bean;

/**
 * A credit-page banner: the product it opens and its image.
 */
public class BannerBean {

    private String showId;
    private String thumb;

    public String getShowId() {
        return showId;
    }

    public String getThumb() {
        return thumb;
    }
}
