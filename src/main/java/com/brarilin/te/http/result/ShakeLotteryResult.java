/*
 * Response whose data is a single ShakeGiftBean from the shake lottery.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.bean.ShakeGiftBean;

public class ShakeLotteryResult extends BaseResult {
    public ShakeGiftBean data;
}
