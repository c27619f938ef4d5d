// Stand-in for the Easemob demo's Application (the manifest's application class): the signed-in chat user
// and the contact list.
package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * Holds the chat user's name, password and contacts in memory; logout clears them, then calls
 * HXSDKHelper's logout.
 */
public class DemoApplication extends Application {
	public static String currentUserNick = "";
	private static DemoApplication instance;
	private String userName;
	private String password;
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public void logout(EMCallBack callback) {
		userName = null;
		password = null;
		contactList = null;
		HXSDKHelper.getInstance().logout(callback);
	}
}
