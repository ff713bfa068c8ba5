/*
 * Serializable record of a customer and their service order: identity, contact, order state,
 * message and service type, plus a flow id and a nested FlowInfo. Serializing an instance needs
 * FlowInfo to be Serializable as well.
 */
package com.brarilin.te.http.bean;

import com.brarilin.te.http.result.FlowInfo;

import java.io.Serializable;

public class CustomInfoBean implements Serializable {
    public String userId, image, nickName, email, phone, userType, ordersState, msg, serviceType;

    /**
     * Lists every field, including flowId and flow declared below; flow is printed through its own
     * toString, and a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "CustomInfoBean{" +
                "userId='" + userId + '\'' +
                ", image='" + image + '\'' +
                ", nickName='" + nickName + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", userType='" + userType + '\'' +
                ", ordersState='" + ordersState + '\'' +
                ", msg='" + msg + '\'' +
                ", flowId='" + flowId + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", flow=" + flow +
                '}';
    }

    public String flowId;
    public FlowInfo flow;
}
