/*
 * Intent extra keys shared by the page that sends a value and the page that reads it. Each value
 * is the constant's name in lower case. Changing a value breaks the pairing between the two pages.
 */
package com.brarilin.te.constant;

/**
 * 页面之间传值的键
 */
public class ActToActExtra {
    public static final String ABLE_USER_TIME = "able_user_time";
    public static final String CALL_TYPE = "call_type";
    public static final String HAVE_DEBT = "have_debt";
    public static final String INFORMATION_INDEX = "information_index";
    public static final String INFORMATION_NAME = "information_name";
    public static final String INFORMATION_TITLE = "information_title";
    public static final String INFORMATION_TYPE = "information_type";
    public static final String INFORMATION_URL = "information_url";
    public static final String LINKED_TYPE = "linked_type";
    public static final String TRANSLATOR_ID = "translator_id";
    public static final String TRANSLATOR_STATE = "translator_state";
    public static final String TRANSNLATOR_IMAGE = "transnlator_image";
    public static final String USER_SERVICE_NAME = "user_service_name";
    public static final String USER_SERVICE_TYPE = "user_service_type";
}
