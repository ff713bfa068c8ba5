/*
 * Response models for driving packages: a list response, a single-item response, and an item type
 * that adds driver name, phone and licence number to the common package fields.
 */
package com.brarilin.te.business.mypackage.data.model;

import com.brarilin.te.common.BaseHttpResultBean;

import java.util.List;

/**
 * 描    述： 司机套餐（驾照翻译）。领了没用是 UNUSED，填了驾驶人资料后 USED，过了有效期 DONE
 */
public class DrivingEntity extends BaseHttpResultBean {

    /**
     * Each entry carries the shared PackageInfo fields plus the driver details.
     */
    private List<DrivingInfo> data;

    public List<DrivingInfo> getData() {
        return data;
    }

    public static class DrivingInfo extends PackageInfo {
        /*驾驶人资料*/
        private String name;
        private String phone;
        private String licenseNo;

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
        /**
         * A single package payload, with the same shape as one list entry.
         */
        private DrivingInfo data;

        public DrivingInfo getData() {
            return data;
        }
    }
}
