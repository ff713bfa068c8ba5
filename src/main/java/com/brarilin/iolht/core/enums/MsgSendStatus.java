/*
 * Send states for a message, each with an integer value from 0 (INIT) to 3 (SENDING).
 */
package com.brarilin.iolht.core.enums;

public enum MsgSendStatus {
    INIT(0), SEND_SUC(1), SEND_FAIL(2), SENDING(3);

    MsgSendStatus(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
