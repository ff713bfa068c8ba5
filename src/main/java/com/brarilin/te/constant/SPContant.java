/*
 * Name of the shared preferences file and the key strings used in it. The keys are plain strings,
 * so a renamed value no longer finds data saved under the old one. Values pair with the constant
 * names in lower case.
 */
package com.brarilin.te.constant;

/**
 * 偏好存储的文件名和键
 */
public class SPContant {
    /**
     * The file these keys belong to; the red-dot flags use their own red_point_config file.
     */
    public static final String FILENAME = "te_config";
    public static final String AD_CONTENT = "ad_content";
    public static final String CALL_TYPE = "call_type";
    public static final String CURRENT_LOCAL = "current_local";
    public static final String FIND_DATA_CATEGORYTYPE_ALL = "find_data_categorytype_all";
    public static final String FIND_DATA_CATEGORYTYPE_INDEX = "find_data_categorytype_index";
    /**
     * Find-page data is stored under one key per language: en, ja, ko and zh.
     */
    public static final String FIND_DATA_EN = "find_data_en";
    public static final String FIND_DATA_JA = "find_data_ja";
    public static final String FIND_DATA_KO = "find_data_ko";
    public static final String FIND_DATA_RECOMMENDATIONLIST_CONTENT = "find_data_recommendationlist_content";
    public static final String FIND_DATA_ZH = "find_data_zh";
    public static final String FRIST_ENTRE = "frist_entre";
    public static final String HASGUIDE = "hasguide";
    public static final String IDENTIFYCODE = "identifycode";
    public static final String INIT_DATA = "init_data";
    public static final String IS_LOGINED = "is_logined";
    public static final String LANGUAGELIST = "languagelist";
    /**
     * The language choices are each kept as an id and a name under paired keys: mother, source and
     * target.
     */
    public static final String MOTHERLANGUAGEID = "motherlanguageid";
    public static final String MOTHERLANGUAGENAME = "motherlanguagename";
    public static final String SAVE_CURRENT_LOCAL_TIME = "save_current_local_time";
    public static final String SERVICECATEGORIES_CONFIG = "servicecategories_config";
    public static final String SERVICE_CATEGORIES = "service_categories";
    public static final String SERVICE_CONFIG = "service_config";
    public static final String SETTING_LANGUAGE = "setting_language";
    public static final String SET_LAN_TIME = "set_lan_time";
    public static final String SHAKE_TIME = "shake_time";
    public static final String SRCLANGUAGEID = "srclanguageid";
    public static final String SRCLANGUAGENAME = "srclanguagename";
    public static final String SYSTEM_LOCALE_LANGUAGE = "system_locale_language";
    public static final String TARLANGUAGEID = "tarlanguageid";
    public static final String TARLANGUAGENAME = "tarlanguagename";
    public static final String UPDATA_TPIS = "updata_tpis";
    public static final String USERLOGIN = "userlogin";
    public static final String USER_CURRENT = "user_current";
    public static final String VERSIONCODE = "versioncode";
}
