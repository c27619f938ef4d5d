// Stand-in for the Easemob demo's SDK helper: its settings model and sign-out.
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;

public class HXSDKHelper {
	private static final HXSDKHelper instance = new HXSDKHelper();
	private final HXSDKModel model = new HXSDKModel();

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public HXSDKModel getModel() {
		return model;
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
