package com.dradera.www.bean;

/**
 * The home pop-up: title, image and the page it opens.
 */
public class PopupBean {

    private String id;
    private String title;
    private String image_url;
    private String url;
}
