// Stand-in for the Easemob demo's settings model: the new-message notification setting, kept in memory.
package com.easemob.applib.model;

public class HXSDKModel {
	private boolean msgNotification = true;

	public void setSettingMsgNotification(boolean enabled) {
		msgNotification = enabled;
	}
}
