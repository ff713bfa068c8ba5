/*
 * String keys and a preference file name, kept in one place so every reader and writer of stored
 * settings uses the same identifiers.
 */
package com.dorraria.base.manager;

public interface IConstant {
    String SHARE_PREFERENCE_NAME = "share_preference_name";
    String S_LANG_INFO_KEY = "s_lang_info_key";
    String T_LANG_INFO_KEY = "t_lang_info_key";
    String USER_INFO_KEY = "user_info_key";
    String VERSION_CODE = "version_code";
    String LANG_MODE_LIST_KEY = "lang_mode_list_key";
    String TTS_VOICE="TTS_VOICE";
    String SCREEN_TRANS="SCREEN_TRANS";
}
