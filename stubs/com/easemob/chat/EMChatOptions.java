// Stand-in for the Easemob chat SDK: chat settings (new-message notification on or off), kept in memory.
package com.easemob.chat;

public class EMChatOptions {
	private boolean notificationEnable = true;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}
}
