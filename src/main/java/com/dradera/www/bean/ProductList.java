package com.dradera.www.bean;

import java.util.List;

/**
 * A reply holding a list of products.
 */
public class ProductList extends BaseBean {

    private List<ProductInfo> data;

    public List<ProductInfo> getData() {
        return data;
    }
}
