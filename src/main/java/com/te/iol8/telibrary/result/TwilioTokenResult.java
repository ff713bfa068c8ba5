/*
 * Base reply plus a package-private token bean field, null until assigned.
 */
package com.te.iol8.telibrary.result;

import com.te.iol8.telibrary.bean.TwilioTokenBean;

/**
 * Twilio Token 返回结果
 */

public class TwilioTokenResult extends BaseResult {
    TwilioTokenBean twilioTokenBean;
}
