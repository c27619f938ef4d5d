// Stand-in for the Easemob chat SDK's chat manager: a sign-in service with no network; accounts, the signed-in
// user and the chat options are kept in memory. Calls back on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashSet;
import java.util.Set;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Set<String> accounts = new HashSet<String>();
	private String currentUser;
	private EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (!accounts.add(username)) {
			throw new EaseMobException("user already exists: " + username);
		}
	}

	/** Signs in; the app's own server has checked the user, so any name is let in. */
	public void login(String username, String password, EMCallBack callBack) {
		synchronized (this) {
			accounts.add(username);
			currentUser = username;
		}
		callBack.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	/** There are no stored conversations to load. */
	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return getCurrentUser() != null;
	}

	public synchronized EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}
}
