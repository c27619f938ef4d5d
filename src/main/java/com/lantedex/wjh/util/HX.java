/*
 * Static helpers around the Easemob chat SDK: sending a contact request, opening ChatActivity for
 * a user, and switching message notifications on or off. The two notification methods update both
 * the SDK's chat options and the HXSDKHelper model, so the setting kept by the model stays in line
 * with what the SDK uses.
 */
package com.lantedex.wjh.util;

import android.content.Context;
import android.content.Intent;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;

public class HX {
	
	public static Context appContext;
	
	/**
	 * Any EaseMobException is caught and only its stack trace is printed, so callers never learn
	 * that the request failed.
	 */
	public static void addFriends(String userName) {
		try {
			EMContactManager.getInstance().addContact(userName, "\u5bf9\u65b9\u8bf7\u6c42\u6dfb\u52a0\u597d\u53cb");
		} catch (EaseMobException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Passes the user name as the "userId" extra that ChatActivity reads. The given context must
	 * be able to start an activity.
	 */
	public static void sendMessage(Context context,String userName) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("userId", userName);
		context.startActivity(intent);
	}
	
	public static void closeNotification(){
		// The current options are read, changed and then set back; setChatOptions then applies the
		// change.
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		chatOptions.setNotificationEnable(false);
		// 设置chat options
		EMChatManager.getInstance().setChatOptions(chatOptions);
		HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);

	}
	public static void openNotification(){
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		chatOptions.setNotificationEnable(true);
		// 设置chat options
		EMChatManager.getInstance().setChatOptions(chatOptions);
		HXSDKHelper.getInstance().getModel().setSettingMsgNotification(true);

	}

}
