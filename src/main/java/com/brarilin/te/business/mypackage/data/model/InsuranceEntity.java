package com.brarilin.te.business.mypackage.data.model;

import com.brarilin.te.common.BaseHttpResultBean;

import java.util.List;

/**
 * 描    述： 安全保险套餐：保单号、被保险人和保险期间；未到期 USED，过了保险期间 DONE
 */
public class InsuranceEntity extends BaseHttpResultBean {

    private List<InsuranceInfo> data;

    public List<InsuranceInfo> getData() {
        return data;
    }

    public static class InsuranceInfo {
        private String packageId;
        private String packageName;
        /*UNUSED、USED、DONE*/
        private String status;
        private String policyNo;
        private String insuredName;
        private long createTime;
        private long startTime;
        private long endTime;

        public String getPackageId() {
            return packageId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getStatus() {
            return status;
        }

        public String getPolicyNo() {
            return policyNo;
        }

        public String getInsuredName() {
            return insuredName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    /**
     * 一个保险套餐
     */
    public static class InsuranceItemEntity extends BaseHttpResultBean {
        private InsuranceInfo data;

        public InsuranceInfo getData() {
            return data;
        }
    }
}
