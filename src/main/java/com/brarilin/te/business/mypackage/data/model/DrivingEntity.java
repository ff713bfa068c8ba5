package com.brarilin.te.business.mypackage.data.model;

import com.brarilin.te.common.BaseHttpResultBean;

import java.util.List;

/**
 * 描    述： 司机套餐（驾照翻译）。领了没用是 UNUSED，填了驾驶人资料后 USED，过了有效期 DONE
 */
public class DrivingEntity extends BaseHttpResultBean {

    private List<DrivingInfo> data;

    public List<DrivingInfo> getData() {
        return data;
    }

    public static class DrivingInfo {
        private String packageId;
        private String packageName;
        /*UNUSED、USED、DONE*/
        private String status;
        /*购买时间和有效期(毫秒)，未使用时有效期为 0*/
        private long createTime;
        private long startTime;
        private long endTime;
        /*驾驶人资料*/
        private String name;
        private String phone;
        private String licenseNo;

        public String getPackageId() {
            return packageId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getStatus() {
            return status;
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

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getLicenseNo() {
            return licenseNo;
        }
    }

    /**
     * 一个司机套餐
     */
    public static class DrivingItemEntity extends BaseHttpResultBean {
        private DrivingInfo data;

        public DrivingInfo getData() {
            return data;
        }
    }
}
