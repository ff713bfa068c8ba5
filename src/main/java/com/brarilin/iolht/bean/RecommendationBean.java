/*
 * Holds a list of CommendTranslatorBean entries behind a getter and setter; the list is null until
 * set.
 */
package com.brarilin.iolht.bean;

import java.util.List;

public class RecommendationBean {
    private List<CommendTranslatorBean> list;

    public List<CommendTranslatorBean> getList() {
        return list;
    }

    public void setList(List<CommendTranslatorBean> list) {
        this.list = list;
    }
}
