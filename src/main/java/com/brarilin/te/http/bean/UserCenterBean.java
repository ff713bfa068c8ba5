/*
 * User-center figures held as strings; only tranlatorStar starts at "0", and the rest start null.
 */
package com.brarilin.te.http.bean;

public class UserCenterBean {
    public String userCallTimes;
    public String userUseMinutes, userRemainMinutes, tranlatorStar = "0";
    public String tranlatorBalance, tranlatorServiceTimes, tranlatorServiceMinutes, userInvolvelangIds;
}
