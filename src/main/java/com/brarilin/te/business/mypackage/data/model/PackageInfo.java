/*
 * Fields shared by the driving, insurance and travel package items: id, name, status string and
 * three millisecond times, all read through getters.
 */
package com.brarilin.te.business.mypackage.data.model;

/**
 * 描    述： 一个套餐的共同部分：名称、状态和有效期
 */
public class PackageInfo {
    private String packageId;
    private String packageName;
    /*UNUSED、USED、DONE*/
    private String status;
    /*购买时间和有效期(毫秒)，未使用时有效期为 0*/
    private long createTime;
    /**
     * PackageTexts.period treats a startTime of zero or less as not started; otherwise it formats
     * both start and end as dates.
     */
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
