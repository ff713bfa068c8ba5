/*
 * Response model for travel packages: a list whose items add a flow amount string to the common
 * package fields.
 */
package com.brarilin.te.business.mypackage.data.model;

import com.brarilin.te.common.BaseHttpResultBean;

import java.util.List;

/**
 * 描    述： 旅游（境外流量）套餐：流量和有效期
 */
public class TravelEntity extends BaseHttpResultBean {

    /**
     * Each entry is a TravelInfo that carries the shared package fields.
     */
    private List<TravelInfo> data;

    public List<TravelInfo> getData() {
        return data;
    }

    public static class TravelInfo extends PackageInfo {
        /*流量，如 1GB*/
        private String flow;

        public String getFlow() {
            return flow;
        }
    }
}
