/*
 * Response models for insurance packages: a list response, a single-item response, and an item
 * type that adds policy number and insured name to the common package fields.
 */
package com.brarilin.te.business.mypackage.data.model;

import com.brarilin.te.common.BaseHttpResultBean;

import java.util.List;

/**
 * 描    述： 安全保险套餐：保单号、被保险人和保险期间；未到期 USED，过了保险期间 DONE
 */
public class InsuranceEntity extends BaseHttpResultBean {

    /**
     * Each entry holds the shared package fields plus the policy details.
     */
    private List<InsuranceInfo> data;

    public List<InsuranceInfo> getData() {
        return data;
    }

    public static class InsuranceInfo extends PackageInfo {
        private String policyNo;
        private String insuredName;

        public String getPolicyNo() {
            return policyNo;
        }

        public String getInsuredName() {
            return insuredName;
        }
    }

    /**
     * 一个保险套餐
     */
    public static class InsuranceItemEntity extends BaseHttpResultBean {
        /**
         * One insurance package, with the same shape as a list entry.
         */
        private InsuranceInfo data;

        public InsuranceInfo getData() {
            return data;
        }
    }
}
