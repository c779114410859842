/*
 * Adds a PopupBean data payload to whatever BaseBean already carries.
 */
package com.dradera.www.bean;

public class PopupResult extends BaseBean {

    private PopupBean data;

    public PopupBean getData() {
        return data;
    }

    public void setData(PopupBean data) {
        this.data = data;
    }
}
