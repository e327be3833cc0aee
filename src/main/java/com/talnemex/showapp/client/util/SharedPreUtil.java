/*
 * Stores login details, an exit flag and search history in SharedPreferences. Each value has its
 * own private preferences file named after its key, except that name and password share the
 * SH_LOGIN file. Setters write with commit(). Getters return null when nothing is stored, and the
 * password and history getters also turn an empty string into null.
 */
package com.talnemex.showapp.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreUtil {
	/**
	 * The leading space is part of the file name; changing any of these strings points the code at
	 * a new file and loses the values already stored.
	 */
	private static final String SH_LOGIN = " sh login preference";
	private static final String SH_LOGIN_NAME = "sh login name";
	private static final String SH_LOGIN_PWD = "sh login password";
	private static final String SH_EXIT = "sh EXIT";
	private static final String SH_SEARCH_HISTORY = "sh search history";
	private static final String SH_SEARCH_keywordhome = "sh search keyword home";
	private static final String SH_SEARCH_keywordpro = "sh search keyword pro";
	
	/**
	 * A null or empty name or password is skipped and the old stored value stays, so this method
	 * cannot clear either value.
	 */
	public static void setLongininfo(Context mc,String name,String pwd){
		SharedPreferences sp = mc.getSharedPreferences(SH_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		
		if(!StringUtil.isEmpty(name)){
			edit.putString(SH_LOGIN_NAME, name);
		}
		if(!StringUtil.isEmpty(pwd)){
			edit.putString(SH_LOGIN_PWD, pwd);
		}
		
		// commit() writes synchronously; its success result is ignored.
		edit.commit();
	}
	
	public static void setIsExit(Context mc,boolean isexit){
		SharedPreferences sp = mc.getSharedPreferences(SH_EXIT, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		
		edit.putBoolean(SH_EXIT, isexit);
		edit.commit();
	}
	
	public static void setSearchHistory(Context mc,String history){
		SharedPreferences sp = mc.getSharedPreferences(SH_SEARCH_HISTORY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(SH_SEARCH_HISTORY, history);
		edit.commit();
	}
	
	public static void setSearchKeywordhome(Context mc,Set<String> keyword){
		SharedPreferences sp = mc.getSharedPreferences(SH_SEARCH_keywordhome, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The set is stored under the same name as its file; a null set removes the entry.
		edit.putStringSet(SH_SEARCH_keywordhome, keyword);
		edit.commit();
	}
	public static void setSearchKeywordpro(Context mc,Set<String> keyword){
		SharedPreferences sp = mc.getSharedPreferences(SH_SEARCH_keywordpro, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putStringSet(SH_SEARCH_keywordpro, keyword);
		edit.commit();
	}
	
	public static String getloginname(Context mc){
		SharedPreferences sp = mc.getSharedPreferences(SH_LOGIN, Context.MODE_PRIVATE);
		// Unlike getLoginPwd, an empty stored name is returned as an empty string, not null.
		return sp.getString(SH_LOGIN_NAME, null);
	}
	
	public static String getLoginPwd(Context mc){
		SharedPreferences sp = mc.getSharedPreferences(SH_LOGIN, Context.MODE_PRIVATE);
		String pwd = sp.getString(SH_LOGIN_PWD, null);
		if(StringUtil.isEmpty(pwd)){
			pwd = null;
		}
		return pwd;
	}
	
	public static boolean isExit(Context mc){
		SharedPreferences sp = mc.getSharedPreferences(SH_EXIT, Context.MODE_PRIVATE);
		// Defaults to false when the flag was never set.
		boolean exit = sp.getBoolean(SH_EXIT, false);
		return exit;
	}
	
	public static String getSearchHistory(Context mc){
		SharedPreferences sp = mc.getSharedPreferences(SH_SEARCH_HISTORY, Context.MODE_PRIVATE);
		String history = sp.getString(SH_SEARCH_HISTORY, null);
		if(StringUtil.isEmpty(history)){
			history = null;
		}
		return history;
	}

	
	public static Set<String> getSearchKeywordhome(Context mc){
		SharedPreferences sp = mc.getSharedPreferences(SH_SEARCH_keywordhome, Context.MODE_PRIVATE);
		// Returns null when nothing is stored; the if/else below leaves the value unchanged either
		// way. Android advises not to modify the set returned by getStringSet.
		Set<String> keyword = sp.getStringSet(SH_SEARCH_keywordhome, null);
		if(keyword != null){
		
		}else{
			keyword = null;
		}
		return keyword;
	}
	
	public static Set<String> getSearchKeywordpro(Context mc){
		SharedPreferences sp = mc.getSharedPreferences(SH_SEARCH_keywordpro, Context.MODE_PRIVATE);
		// Same as getSearchKeywordhome, but reads the SH_SEARCH_keywordpro file.
		Set<String> keyword = sp.getStringSet(SH_SEARCH_keywordpro, null);
		if(keyword != null){
		
		}else{
			keyword = null;
		}
		return keyword;
	}
}
