// Stand-in for the Easemob chat SDK's contact manager: each user's contacts, kept in memory; no blacklist.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized List<String> getContactUserNames() {
		Set<String> mine = contacts.get(EMChatManager.getInstance().getCurrentUser());
		return mine == null ? new ArrayList<String>() : new ArrayList<String>(mine);
	}

	/** Adds the user to the signed-in user's contacts (the request is taken as accepted). */
	public synchronized void addContact(String username, String reason) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		Set<String> mine = contacts.get(me);
		if (mine == null) {
			mine = new LinkedHashSet<String>();
			contacts.put(me, mine);
		}
		mine.add(username);
	}

	public List<String> getBlackListUsernamesFromServer() {
		return new ArrayList<String>();
	}

	public void saveBlackList(List<String> usernames) {
	}
}
