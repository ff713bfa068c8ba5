/*
 * Serializable wrapper around a single service order id string.
 */
package com.brarilin.te.http.bean;

import java.io.Serializable;

public class HangCallBean implements Serializable {
    public String serviceOrderId;
}
