// Stand-in for the Easemob demo's contact store: the saved contacts, kept in memory by user name.
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
	private static final Map<String, User> contacts = new HashMap<String, User>();

	public UserDao(Context context) {
	}

	public void saveContactList(List<User> contactList) {
		synchronized (contacts) {
			for (User user : contactList) {
				contacts.put(user.getUsername(), user);
			}
		}
	}
}
