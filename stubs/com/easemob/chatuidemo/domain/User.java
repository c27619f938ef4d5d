// Stand-in for the Easemob demo's contact: user name, nick, avatar and the index header of the contact list.
package com.easemob.chatuidemo.domain;

public class User {
	private String username;
	private String nick;
	private String avatar;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
