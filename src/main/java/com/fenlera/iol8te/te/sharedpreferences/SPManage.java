/*
 * Holds the key names under which shared-preference values are stored, so that writers and readers
 * use the same string.
 */
package com.fenlera.iol8te.te.sharedpreferences;

public class SPManage {
	public static final String KEY_LOGINTYPE = "logintype";

	public static final String KEY_USERNAME = "userName";
	public static final String KEY_USERPWD = "userPwd";
	public static final String KEY_VERIFYCODE = "verifyCode";
	public static final String KEY_USERID3TH = "userId3th";
	public static final String KEY_IS_MAIN_GUIDE = "isMainGuide";
	public static final String KEY_SHOW_TIME_TIP = "showTimeTip";
	public static final String KEY_SHOW_TIYAN = "showTiYan";
	public static final String KEY_SHOW_TAB = "tab";
	//发现切换语言，学习语言数据同步
	public static final String KEY_LANGUAGE_NAME = "languageName";
	public static final String KEY_LANGUAGE_ID = "languageId";
	public static final String KEY_LANGUAGE_DIRECT = "languageDirect";
	public static final String KEY_LANGUAGE_TRANS_NAME = "trans_languageName";
	
	//发现非请登录状态，记录切换语言，学习语言
	public static final String KEY_LANGUAGE_NAME_ = "languageName_";
	public static final String KEY_LANGUAGE_ID_ = "languageId_";
	public static final String KEY_LANGUAGE_DIRECT_ = "languageDirect_";
	public static final String KEY_LANGUAGE_TRANS_NAME_ = "trans_languageName_";
	
	//留言板会话是否结束识别码
	public static final String KEY_CONVERSATION = "ChatFinish";
	//留言板评论列表:
	public static final String KEY_COMMENTLIST = "commentlist";
	
	//导航启动页切换index
	public static final String KEY_LOGO_INDEX = "logoIndex";
	
	//记录引导页是否观看完成，第一次安装跳转
	public static final String KEY_GUIDEISFINISH = "GuideIsFinish";
	//拍照提问页logo
	public static final String KEY_LOGO_ABSOLUTLY_PATH = "logoPath";
	
	//点击跳转链接
	public static final String KEY_URL_ADD = "url_add";

}
