/*
 * Int codes for call kinds: voice is 0, picture is 1.
 */
package com.brarilin.te.constant;

/**
 * describ:通话类型
 */
public interface OrderCallType {
    int VOICE_CALL = 0;
    int PICTURE_CALL = 1;
}
