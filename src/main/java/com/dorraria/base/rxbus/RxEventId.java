/*
 * Numeric ids carried in RxEvent.id and compared by RxEventDecoConsumer. All fifteen values are
 * distinct, and none is -1, which that consumer rejects.
 */
package com.dorraria.base.rxbus;

public interface RxEventId {

    int EventId_RECEIVE_MSG = 0x0000_0088;
    int EventId_RECEIVE_MSG_OBSERV = 0x0000_0089;
    int EventId_USER_EXIT = 0x0000_0090;
    int EventId_KIT_OUT = 0x0000_0990;
    int EventId_Res_refres = 5;
    int EventId_WX_AUTH = 1;
    int EventId_evalation = 4;
    int EVENTID_CHANGE_LANG = 0x0000_0100;
    int EVENTID_WX_AUTH_FAILED = 0x0000_0010;
    int SCAN_CODE = 0x0000_0099;
    int EVENTID_SEARCH_LIST = 0x0000_0006;
    int EVENTID_NOTIFICATION_REFRESH = 0x0000_0040;
    int TO_CALL = 0x0000_0007;
    int EVENTID_USER_INFO_NULL = 0x0000_0404;
    int Live_Refresh = 0x0000_0008;
}
