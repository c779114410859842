/*
 * Groups one response's payload: two single MainBean values, sybn and jdd, and two MainBean lists,
 * jkfl and bnlist. Accessors hand references straight through, so each field stays null until its
 * setter runs.
 */
package com.dradera.www.bean.main;

import java.util.List;

public class MainData {

    private MainBean sybn;
    private MainBean jdd;
    private List<MainBean> jkfl;
    private List<MainBean> bnlist;

    public MainBean getSybn() {
        return sybn;
    }

    public void setSybn(MainBean sybn) {
        this.sybn = sybn;
    }

    public MainBean getJdd() {
        return jdd;
    }

    public void setJdd(MainBean jdd) {
        this.jdd = jdd;
    }

    public List<MainBean> getJkfl() {
        return jkfl;
    }

    public void setJkfl(List<MainBean> jkfl) {
        this.jkfl = jkfl;
    }

    public List<MainBean> getBnlist() {
        return bnlist;
    }

    public void setBnlist(List<MainBean> bnlist) {
        this.bnlist = bnlist;
    }
}
