/*
 * Maps language ids and names through the application's langTextList, and returns fixed TTS voice
 * keys for numeric language codes. Each list lookup scans every entry and keeps the last match.
 * When nothing matches, the lookup returns 0 or "".
 */
package com.fenlera.iol8te.te.utils;

import com.fenlera.iol8te.te.PApplication;

public class LanguageUtil {
	
	/**
	 * Returns the index of the last entry whose langId equals s. The result is 0 both when nothing
	 * matches and when only the first entry matches. A null s throws NullPointerException.
	 */
	public static int Foreign2LanName_(String s){
		int result=0;
		for(int i=0;i<PApplication.application.langTextList.size();i++ ){
			if(s.equals(PApplication.application.langTextList.get(i).langId)){
				result=i;
			}
		}
		return result;
	}	
	/**
	 * Compares against transLangName and returns that entry's langName.
	 */
	public static String Foreign2Lan(String s){
		String result="";
		for(int i=0;i<PApplication.application.langTextList.size();i++ ){
			if(s.equals(PApplication.application.langTextList.get(i).transLangName)){
				result=PApplication.application.langTextList.get(i).langName;
			}
		}
		return result;
	}	
	public static String Foreign2LanName(String s){
		String result="";
		for(int i=0;i<PApplication.application.langTextList.size();i++ ){
			if(s.equals(PApplication.application.langTextList.get(i).langId)){
				result=PApplication.application.langTextList.get(i).langName;
			}
		}
		return result;

	}
	/**
	 * 语言类型截取显示
	 * @param lanStr
	 * @param tarStr
	 * @return
	 */
	public static String getLanStr(String lanStr,String tarStr){
		// Returns only the first character of lanStr; an empty lanStr throws
		// StringIndexOutOfBoundsException.
		return lanStr.substring(0,1);
	}
	/**
	 * Looks the entry up by langId and returns its ttsEnv field.
	 */
	public static String foreign2asrEnv(String langId) {
		String result="";
		for(int i=0;i<PApplication.application.langTextList.size();i++ ){
			if(langId.equals(PApplication.application.langTextList.get(i).langId)){
				result=PApplication.application.langTextList.get(i).ttsEnv;
			}
		}
		return result;
	}
	/**
	 * 返回TTS合成的声音
	 * @param lan
	 * @return
	 */
	public static String getCapKey(String lan){
		String capKey=null;
		// A non-numeric lan throws NumberFormatException. Codes without a case, such as 8, 9 or
		// 14, return null.
		switch (Integer.valueOf(lan)) {
		case 1:
			capKey="tts.cloud.xiaokun";
			break;
		case 2:
			capKey="tts.cloud.serena";
			break;
		case 3:
			capKey="tts.cloud.kyoko";
			break;
		case 4:
			capKey="tts.cloud.thomas";
			break;
		case 5:
			capKey="tts.cloud.yannick";
			break;
		case 6:
			capKey="tts.cloud.milena";
			break;
		case 7:
			capKey="tts.cloud.narae";
			break;
		case 10:
			capKey="tts.cloud.alice-ml";
			break;
		case 11:
			capKey="tts.cloud.diego";
			break;
		case 12:
			capKey="tts.cloud.joana";
			break;
		case 13:
			capKey="tts.cloud.maged";
			break;
		case 20:
			capKey="tts.cloud.narisa";
			break;
		default:
			break;
		}
		return capKey;
	}
	
	
}
