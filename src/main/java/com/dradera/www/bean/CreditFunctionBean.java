package com.dradera.www.bean;

/**
 * A product category on the credit page.
 */
public class CreditFunctionBean {

    private String id;
    private String name;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
