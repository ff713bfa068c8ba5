/*
 * Re-exports the call result codes for no online translator and busy translator, so comparisons
 * against either class agree.
 */
package com.brarilin.te.constant;

import com.brarilin.te.http.result.CallResult;

/**
 * 分配译员的结果码：没有在线译员、译员忙碌；值与呼叫结果的码相同
 */
public class AllocateTransltorState {
    public static final String NONE_ONLINE = CallResult.NONE_ONLINE;
    public static final String TR_BUSY = CallResult.TR_BUSY;
}
