package com.brarilin.te.http.result;

import java.io.Serializable;

/**
 * 订单流水信息
 */
public class FlowInfo implements Serializable {
}
