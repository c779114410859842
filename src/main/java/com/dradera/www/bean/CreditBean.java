/*
 * Holds a parsed response whose data field groups three lists: BannerBean entries under lunbotu,
 * CreditFunctionBean entries under category and NewExclusive entries under xrzs. Accessors pass
 * list references straight through with no copying or checks, so any list stays null until set.
 */
package com.dradera.www.bean;

import java.util.List;

public class CreditBean {

    private CreditDetailBean data;

    public CreditDetailBean getData() {
        return data;
    }

    public void setData(CreditDetailBean data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so creating one directly in Java needs an enclosing
     * CreditBean instance, as in outer.new CreditDetailBean().
     */
    public class CreditDetailBean {
        private List<BannerBean> lunbotu;
        private List<CreditFunctionBean> category;
        private List<NewExclusive> xrzs;

        public List<BannerBean> getLunbotu() {
            return lunbotu;
        }

        public void setLunbotu(List<BannerBean> lunbotu) {
            this.lunbotu = lunbotu;
        }

        public List<CreditFunctionBean> getCategory() {
            return category;
        }

        public void setCategory(List<CreditFunctionBean> category) {
            this.category = category;
        }

        public List<NewExclusive> getXrzs() {
            return xrzs;
        }

        public void setXrzs(List<NewExclusive> xrzs) {
            this.xrzs = xrzs;
        }
    }
}
