package com.brarilin.te.business.mypackage.data.model;

import com.brarilin.te.common.BaseHttpResultBean;

import java.util.List;

/**
 * 描    述： 旅游（境外流量）套餐：流量和有效期
 */
public class TravelEntity extends BaseHttpResultBean {

    private List<TravelInfo> data;

    public List<TravelInfo> getData() {
        return data;
    }

    public static class TravelInfo {
        private String packageId;
        private String packageName;
        /*UNUSED、USED、DONE*/
        private String status;
        /*流量，如 1GB*/
        private String flow;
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

        public String getFlow() {
            return flow;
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
}
