/*
 * One package entry made of public strings plus the integer times, which starts at 0 when not set.
 */
package com.brarilin.te.http.bean;

public class PackageInfoBean {

    public String type, name, data, isCurrent, settleType, orderTimes, discount, hasNotEffective;
    public int times;

    /**
     * Prints every string field but leaves out times; discount and hasNotEffective appear without
     * the quotes the other values get.
     */
    @Override
    public String toString() {
        return "PackageInfoBean{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", data='" + data + '\'' +
                ", isCurrent='" + isCurrent + '\'' +
                ", settleType='" + settleType + '\'' +
                ", orderTimes='" + orderTimes + '\'' +
                ", discount=" + discount +
                ", hasNotEffective=" + hasNotEffective +
                '}';
    }
}
