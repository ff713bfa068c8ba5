/*
 * String reasons sent when a call ends, naming who ended it and how: a hangup, a cancel, going
 * offline or the app being killed.
 */
package com.brarilin.iolht.core.enums;

public interface HangupType {
    String USER_HANGUP = "UserComplete";   // 用户挂断
    String TR_HANGUP = "TransComplete";    // 译员挂断
    String USER_CANCLE = "UserCancle";      // 用户取消
    String USER_SENSOR_TRANS_OFFLINE = "UserSensorTransOffLine"; // 用户感知译员下线
    String TR_IM_OFFLINE = "TransIMOffLine"; // 译员通话中掉线
    String USER_IM_OFFLINE = "UserIMOffLine";       // 用户通话中掉线
    String TR_APP_DEAD = "TransAppKill"; // 译员通话中app异常退出
}
