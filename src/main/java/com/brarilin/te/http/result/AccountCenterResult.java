/*
 * Account-center response: the BaseResult fields plus a data object whose ReturnData carries the
 * same counters as UserCenterBean, all as strings.
 */
package com.brarilin.te.http.result;

public class AccountCenterResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String userCallTimes, tranlatorStar;
        public String userUseMinutes, userRemainMinutes;
        public String tranlatorBalance, tranlatorServiceTimes, tranlatorServiceMinutes, userInvolvelangIds;
    }
}
