/*
 * check asks getInfo for the user record and falls back to regUser when that returns null; the
 * result is not kept.
 */
package com.calnoria.sdk.user;

public class UserManager {

	static class UserInfo {
		String userId, userName, channel, regDate;
		String[] enabledApp;
	}
	
	public static void check(){
		UserInfo u = getInfo();
		if(u==null){
			u = regUser();
		}
	}
	
	private static UserInfo getInfo(){
		return null;
	}
	
	private static UserInfo regUser(){
		return null;
	}
}
